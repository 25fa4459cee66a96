package app.sequence;

import kotlin.jvm.functions.Function1;

import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;

/**
 * Public entry point; every method here forwards its arguments unchanged to the package-level
 * helper classes.
 */
public abstract class SequencesKt extends SequenceOpsKt {

   /**
    * Wraps the iterator in a sequence that can be iterated only once.
    */
   public static Sequence asSequence(Iterator iterator) {
      return IteratorSequencesKt.asSequence(iterator);
   }

   /**
    * Returns an [Iterable] instance that iterates over the original sequence.
    */
   public static Iterable iterableOf(Sequence sequence) {
      return SequenceOpsKt.iterableOf(sequence);
   }

   /**
    * Returns a sequence whose elements are the results of applying [function] to each element of the original sequence.
    */
   public static Sequence mapSequence(Sequence sequence, Function1 function) {
      // Mapping is lazy: function runs only as elements are pulled, once for each next call.
      return SequenceOpsKt.mapSequence(sequence, function);
   }

   /**
    * Returns a [List] containing all the values of this sequence.
    */
   public static List sequenceToList(Sequence sequence) {
      return SequenceOpsKt.sequenceToList(sequence);
   }

}
