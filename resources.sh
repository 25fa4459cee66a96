#!/usr/bin/env bash
# Build step (run by Maven's antrun in generate-sources): puts the classes of every AAR on the class path,
# then has Debian's aapt make the R classes and the resource APK that Robolectric reads.
# Usage: resources.sh <build directory>
set -euo pipefail
python3 "$(dirname "$0")/public_ids.py"
root=$(cd "$(dirname "$0")" && pwd)
out=$1
aars=$out/aars
x=$out/aars-x
mkdir -p "$x" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(-S "$root/src/main/res" -S "$root/stubs/res")
pkgs="com.oplus.screenrecorder.floatwindow:com.oplus.screenrecorder.setting:com.oplus.screenrecorder.common:com.support.appcompat:com.support.panel"
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$x/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt v1 does not take <id name="x"/> in values
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    touch "$dir/.done"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
# aapt's framework-res (API 29) lacks the service types microphone and camera (API 30): it gets a copy without them.
sed -E 's/\|(microphone|camera)//g' "$root/src/main/AndroidManifest.xml" > "$out/AndroidManifest.xml"
# the app's assets (animation files) go into the resource APK, where Robolectric reads them
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$out/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" "${assets[@]}" --extra-packages "$pkgs" -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.oplus.screenrecorder
PROPS
