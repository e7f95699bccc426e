/*
 * A Collection backed by a LinkedList that caps its size by evicting the oldest entries from the
 * head when adds push it past the limit. Only add and addAll enforce the cap; the other members
 * delegate straight to the list, and removeAt and getAt give index access.
 */
package com.ixsatix.painter.core.geometry;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class BoundedLinkedList<E> implements java.util.Collection<E> {
    /**
     * Stays at Integer.MAX_VALUE unless the constructor receives 1 or more; a limit of 0 or a
     * negative limit is ignored.
     */
    private int maxSize = Integer.MAX_VALUE;
    private final LinkedList<E> items = new LinkedList<>();

    public BoundedLinkedList() {
    }

    public BoundedLinkedList(int maxSize) {
        if (maxSize >= 1) {
            this.maxSize = maxSize;
        }
    }

    /**
     * 按位置删除元素
     */
    public E removeAt(int index) {
        return items.remove(index);
    }

    @Override
    public boolean add(E e) {
        boolean result = items.add(e);
        // A single add can overshoot the cap by only one, so one head removal restores it. For
        // example, cap 3 holding [a,b,c] plus d gives [b,c,d].
        if (size() > maxSize) {
            items.removeFirst();
        }
        return result;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        // A bulk add can overshoot by many, hence the loop. For example, cap 2 with five items
        // added to an empty list keeps the last two. The return value still reports the add, even
        // when the added items are evicted again.
        boolean result = items.addAll(c);
        while (items.size() > maxSize) {
            items.removeFirst();
        }
        return result;
    }

    public E getAt(int index) {
        return items.get(index);
    }


    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return items.containsAll(c);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }

    @Override
    public boolean remove(Object o) {
        return items.remove(o);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return items.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return items.retainAll(c);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return items.toArray(a);
    }
}
