package app.sequence;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;

abstract class SequenceOpsKt {

    /**
     * Returns an [Iterable] instance that iterates over the original sequence.
     */
    public static Iterable iterableOf(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        return new Iterable() {
            @Override
            public Iterator iterator() {
                // Asks the sequence for a new iterator on each call, so the Iterable can be
                // repeated only as far as the sequence allows.
                return sequence.iterator();
            }

        };
    }

    /**
     * Returns a sequence whose elements are the results of applying [function] to each element of the original sequence.
     */
    public static Sequence mapSequence(Sequence sequence, Function1 function) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        Intrinsics.checkNotNullParameter(function, "transform");
        return new TransformingSequence(sequence, function);
    }

    /**
     * Returns a [List] containing all the values of this sequence.
     */
    public static List sequenceToList(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        Iterator it = sequence.iterator();
        // Empty and one-element inputs return early through separate calls, so an ArrayList is
        // built only for two or more elements.
        if (!it.hasNext()) {
            return kotlin.collections.CollectionsKt.emptyList();
        } else {
            Object first = it.next();
            if (!it.hasNext()) {
                return kotlin.collections.CollectionsKt.listOf(first);
            } else {
                ArrayList arrayList = new ArrayList();
                arrayList.add(first);
                do {
                    // The do-while cannot call next on an empty iterator, because hasNext was just
                    // checked as true before the loop.
                    arrayList.add(it.next());
                } while (it.hasNext());
                return arrayList;
            }
        }
    }

}
