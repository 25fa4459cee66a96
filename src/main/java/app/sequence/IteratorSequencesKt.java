package app.sequence;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.sequences.Sequence;

abstract class IteratorSequencesKt {

    /**
     * Wraps the iterator in a sequence that can be iterated only once.
     */
    public static Sequence asSequence(Iterator iterator) {
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        return constrainOnce(new Sequence() {
            @Override
            public Iterator iterator() {
                // Returns the same iterator on every call, so the sequence cannot be restarted and
                // consumed elements are gone.
                return iterator;
            }
        });
    }

    /**
     * Wraps the sequence in a [ConstrainedOnceSequence] unless it already is one.
     */
    public static final Sequence constrainOnce(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // A sequence that is already a ConstrainedOnceSequence is returned as is, so repeated calls
        // add no extra layer.
        return !(sequence instanceof ConstrainedOnceSequence) ? new ConstrainedOnceSequence(sequence) : sequence;
    }

}
