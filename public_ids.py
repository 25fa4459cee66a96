#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: the id that the hand-written R$*.java tables give to each resource
that res/ defines, so that the R made by aapt keeps those ids."""
import glob, os, re
root = os.path.dirname(os.path.abspath(__file__))
java = os.path.join(root, 'src/main/java/com/oplus/screenrecorder')
res = os.path.join(root, 'src/main/res')
ids = {}
for f in glob.glob(java + '/**/R$*.java', recursive=True):
    kind = re.search(r'R\$(\w+)\.java$', f).group(1)
    if kind != 'styleable':
        for name, value in re.findall(r'public static (?:final )?int (\w+) = (0x[0-9a-fA-F]+|\d+);', open(f).read()):
            ids[(kind, name)] = int(value, 0)
defined = set()
real = {}  # R field name -> resource name (styles keep their dots)
for f in glob.glob(res + '/*/*'):
    folder = os.path.basename(os.path.dirname(f)).split('-')[0]
    text = open(f, errors='ignore').read() if f.endswith('.xml') else ''
    defined.update(('id', n) for n in re.findall(r'@\+id/(\w+)', text))
    if folder != 'values':
        defined.add((folder, os.path.splitext(os.path.basename(f))[0].split('.')[0]))
        continue
    for tag, name in re.findall(r'<(string-array|integer-array|array|item|\w+)\s[^>]*?name="([^"]+)"', text):
        if tag == 'item':
            kind = re.search(r'<item\s[^>]*type="(\w+)"[^>]*name="%s"' % re.escape(name), text)
            if not kind:
                continue
            tag = kind.group(1)
        kind = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': None, 'public': None}.get(tag, tag)
        if kind:
            defined.add((kind, name.replace('.', '_')))
            real[(kind, name.replace('.', '_'))] = name
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Made by public_ids.py from the R$ id tables; do not edit. -->', '<resources>']
for (kind, name), value in sorted(ids.items(), key=lambda e: e[1]):
    if (kind, name) in defined and kind != 'attr':  # aapt1 wants attr as the first type: attrs keep aapt's ids
        if kind == 'id':  # aapt wants an id declared in values before public.xml names it
            lines.append('    <item type="id" name="%s"/>' % name)
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, real.get((kind, name), name), value))
lines.append('</resources>\n')
out = os.path.join(res, 'values/public.xml')
os.makedirs(os.path.dirname(out), exist_ok=True)
with open(out + '.tmp', 'w') as w:
    w.write('\n'.join(lines))
os.replace(out + '.tmp', out)
