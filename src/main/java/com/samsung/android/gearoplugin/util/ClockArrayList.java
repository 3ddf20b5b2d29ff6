/*
 * Wraps ArrayList so that get and the mutators overridden below run inside a lock on the
 * ClockArrayList class object. It also returns its own iterator, which takes the same lock. That
 * iterator fixes its end point when it is created and reads each element from a fresh toArray
 * copy. It detects changes made outside it by comparing modCount with the value it captured.
 * Methods that are not overridden here, such as size or toArray, run without that lock.
 */
package com.samsung.android.gearoplugin.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.Consumer;

public class ClockArrayList<E> extends ArrayList<E> {
    @Override
    public boolean add(E object) {
        // The lock is the Class object, not this list, so every instance shares it and two
        // different lists block each other. Code that must hold the lock across several calls has
        // to synchronize on ClockArrayList.class as well.
        synchronized (ClockArrayList.class) {
            return super.add(object);
        }
    }

    @Override
    public E get(int location) {
        synchronized (ClockArrayList.class) {
            return super.get(location);
        }
    }

    @Override
    public E set(int location, E object) {
        synchronized (ClockArrayList.class) {
            return super.set(location, object);
        }
    }

    @Override
    public void add(int location, E object) {
        synchronized (ClockArrayList.class) {
            super.add(location, object);
        }
    }

    @Override
    public E remove(int location) {
        synchronized (ClockArrayList.class) {
            return super.remove(location);
        }
    }

    @Override
    public boolean remove(Object object) {
        synchronized (ClockArrayList.class) {
            return super.remove(object);
        }
    }

    @Override
    public void clear() {
        synchronized (ClockArrayList.class) {
            super.clear();
        }
    }

    public ClockArrayList() {
        super();
    }

    /**
     * Copies the elements of copyFrom once at construction, so later changes to either list do not
     * show in the other.
     */
    public ClockArrayList(ArrayList<E> copyFrom) {
        super(copyFrom);
    }

    @Override
    public boolean addAll(Collection<? extends E> newElements) {
        synchronized (ClockArrayList.class) {
            return super.addAll(newElements);
        }
    }

    @Override
    public boolean removeAll(Collection<?> elements) {
        synchronized (ClockArrayList.class) {
            return super.removeAll(elements);
        }
    }


    @Override
    public Iterator<E> iterator() {
        // Each call makes a new Itr that starts at index 0 and captures the size and modCount at
        // that moment.
        return new Itr();
    }

    private class Itr implements Iterator<E> {
        /**
         * Index of the element the next call to next() returns; starts at 0.
         */
        int cursor;

        // Index of the last element returned; -1 if there is none.
        int lastRet = -1;

        // The modCount value that the iterator believes that the backing
        // List should have.  If this expectation is violated, the iterator
        // has detected concurrent modification.
        int expectedModCount = modCount;

        // Size of the list when the iterator was created; decremented on remove.
        protected int limit = size();

        public boolean hasNext() {
            synchronized (ClockArrayList.class) {
                // Compares against limit rather than the live size, so elements appended after the
                // iterator was made are never visited. hasNext itself never throws for a changed
                // list.
                return (cursor < limit);
            }
        }

        public E next() {
            synchronized (ClockArrayList.class) {
                if (modCount != expectedModCount)
                    throw new ConcurrentModificationException();
                int i = cursor;
                if (i >= limit)
                    throw new NoSuchElementException();
                // toArray copies the whole list on every step, so a pass over n elements makes n
                // copies. The length check catches a list shorter than limit.
                Object[] elementData = toArray();
                if (i >= elementData.length)
                    throw new ConcurrentModificationException();
                cursor = i + 1;
                lastRet = i;
                return (E) elementData[lastRet];
            }
        }

        public void remove() {
            synchronized (ClockArrayList.class) {
                // Only one remove is allowed per next(). lastRet is reset to -1 below, so a second
                // call throws IllegalStateException.
                if (lastRet < 0)
                    throw new IllegalStateException();
                if (modCount != expectedModCount)
                    throw new ConcurrentModificationException();

                try {
                    // The outer remove(int) takes the same lock again, which is allowed because
                    // Java locks are reentrant, and it bumps modCount. The lines after it move
                    // cursor back onto the slot the following element shifted into and resync
                    // expectedModCount. Example: after next() returned index 2 of 5, cursor
                    // becomes 2 and limit becomes 4.
                    ClockArrayList.this.remove(lastRet);
                    cursor = lastRet;
                    lastRet = -1;
                    expectedModCount = modCount;
                    limit--;
                } catch (IndexOutOfBoundsException e) {
                    throw new ConcurrentModificationException();
                }
            }
        }

        /**
         * Like next, this holds the lock, here for the whole pass. It runs up to the current size rather than limit, over
         * one toArray snapshot. It stops as soon as modCount differs and then throws, leaving
         * cursor just past the last element delivered.
         */
        @Override
        public void forEachRemaining(Consumer<? super E> action) {
            Objects.requireNonNull(action);
            synchronized (ClockArrayList.class) {
                final int size = ClockArrayList.this.size();
                int i = cursor;
                if (i >= size) {
                    return;
                }
                final Object[] elementData = toArray();
                if (i >= elementData.length) {
                    throw new ConcurrentModificationException();
                }
                while (i != size && modCount == expectedModCount) {
                    action.accept((E) elementData[i++]);
                }
                cursor = i;
                lastRet = i - 1;
                if (modCount != expectedModCount)
                    throw new ConcurrentModificationException();
            }
        }
    }

}
