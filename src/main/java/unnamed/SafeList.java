package unnamed;

/** A list that can be modified safely while it is being iterated. {@link #beginIteration()} hands out the backing array; a
 * mutation made while that array is handed out first moves the list to another array. Consecutive beginIteration calls act as a
 * level counter, requiring the same number of calls to endIteration in order to reset to normal list mutation. <br>
 * <br>
 * CAUTION: Methods beginIteration and endIteration must be called to mark the start and end of an iteration.
 * If you forget to call endIteration() the handed-out array is never recycled. */
public class SafeList<T> extends ObjectList<T> {

    /**
     * Array handed out by the latest beginIteration, or null when none is handed out.
     */
    public T[] quiet;

    /**
     * Recycled array that the next fork copies into instead of allocating.
     */
    public T[] spareArray;

    /**
     * Iteration nesting depth. endIteration clamps it so it never drops below zero.
     */
    public int activeIterators;

    public SafeList(int capacity) {
        super(capacity);
    }

    @Override
    public void clear() {
        copyOnWrite();
        super.clear();
    }

    @Override
    public T pop() {
        copyOnWrite();
        return super.pop();
    }

    @Override
    public T removeIndex(int index) {
        copyOnWrite();
        return super.removeIndex(index);
    }

    @Override
    public void swap(int first, int second) {
        copyOnWrite();
        super.swap(first, second);
    }

    @Override
    public boolean removeValue(T value, boolean identity) {
        copyOnWrite();
        return super.removeValue(value, identity);
    }

    @Override
    public void ensureCapacity(int additionalCapacity) {
        copyOnWrite();
        super.ensureCapacity(additionalCapacity);
    }

    /** CAUTION: All mutation operations are redirected to a new array while iterating is true, therefore changes may or may not be
     * available for iteration. */
    public T[] beginIteration() {
        // If the current array is already handed out, a nested call forks before handing out the
        // new current array.
        copyOnWrite();
        this.quiet = items;
        activeIterators++;
        return items;
    }

    /** For each beginIteration, only the call that sets activeIterators to zero allows a new
     * array to be released to the spare. */
    public void endIteration() {
        // Clamped so an unbalanced endIteration cannot push the counter negative.
        activeIterators = Math.max(0, activeIterators - 1);

        if(quiet == null) {
            // Protect from endIteration() being called without an active iteration.
            return;
        }

        // Only recycle the handed-out array if a mutation moved the list to another array and no iteration is active.
        if(quiet != items && activeIterators == 0) {
            // The old array is unreferenced by the list now, so it can serve as the spare for the
            // next fork.
            spareArray = quiet;

            for (int i = 0, length = spareArray.length; i < length; i++) {
                // Clear references so removed objects can be collected.
                spareArray[i] = null;
            }
        }
        quiet = null;
    }

    /** Before a mutation, moves the list off the array that is handed out for iteration. */
    public final void copyOnWrite() {
        // Nothing to do when no array is handed out, or when the list has already moved off it.
        if((quiet == null) || (quiet != items)) {
            // Array is not being iterated and we can resume normal operations.
            return;
        }

        // Array is being iterated, so fork it before mutating: reuse the spare array if it is large enough,
        // otherwise resize into a new one.
        if(spareArray != null && spareArray.length >= size) {
            System.arraycopy(items, 0, spareArray, 0, size);
            items = spareArray;
            // Cleared so the same array is never both the list's storage and the spare.
            spareArray = null;
        } else {
            // Without a big enough spare, resize at the current length supplies another array.
            resize(items.length );
        }
    }

    public SafeList(Class arrayType) {
        super(arrayType);
    }

    public SafeList(boolean ordered, int capacity, Class arrayType) {
        super(ordered, capacity, arrayType);
    }
}
