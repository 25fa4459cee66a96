/*
 * Maps each element of a wrapped sequence through a function, lazily. Each iterator call opens a
 * fresh iterator on the wrapped sequence, and each next call applies the transformer to one
 * element, with no caching of results.
 */
package app.sequence;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/**
 * A sequence that applies the transformer to each element of the wrapped sequence.
 */
public final class TransformingSequence implements Sequence {

    private final Sequence sequence;

    private final Function1 transformer;

    public TransformingSequence(Sequence sequence, Function1 function) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        Intrinsics.checkNotNullParameter(function, "transformer");
        this.sequence = sequence;
        this.transformer = function;
    }

    /**
     * Static accessors through which the anonymous iterator below reads the two fields.
     */
    public static final Sequence getSequence(TransformingSequence transformingSequence) {
        return transformingSequence.sequence;
    }

    public static final Function1 getTransformer(TransformingSequence transformingSequence) {
        return transformingSequence.transformer;
    }

    @Override
    public Iterator iterator() {
        return new Iterator() {

            // Opened once per iterator call, so two iterations walk the source twice.
            private final Iterator sequenceIterator = TransformingSequence.getSequence(TransformingSequence.this).iterator();

            @Override
            public boolean hasNext() {
                // Only delegates and never calls the transformer, so the element count matches the
                // source.
                return sequenceIterator.hasNext();
            }

            @Override
            public Object next() {
                // With source 1, 2, 3 and a doubling transformer, successive calls yield 2, 4, 6,
                // applying the transformer once per call.
                return TransformingSequence.getTransformer(TransformingSequence.this).invoke(sequenceIterator.next());
            }

            @Override
            public void remove() {
                // The sequence is read-only, so removal always throws.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }

        };
    }

}
