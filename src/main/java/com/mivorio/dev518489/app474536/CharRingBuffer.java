package com.mivorio.dev518489.app474536;

import java.util.NoSuchElementException;

public final class CharRingBuffer {
    final char[] elements;
    int head;
    int count;
    int mask;

    public CharRingBuffer(int numElements) {
        int initialCapacity = 4;
        // Round the capacity up to a power of two so indices can be masked.
        if (numElements >= 4) {
            initialCapacity = numElements - 1;
            initialCapacity |= initialCapacity >>> 1;
            initialCapacity |= initialCapacity >>> 2;
            initialCapacity |= initialCapacity >>> 4;
            initialCapacity |= initialCapacity >>> 8;
            initialCapacity = (initialCapacity | (initialCapacity >>> 16)) + 1;
        }
        this.elements = new char[initialCapacity];
        this.mask = this.elements.length - 1;
    }

    public final int size() {
        return this.count;
    }

    public final void addFirst(char element) {
        this.head = (this.head - 1) & this.mask;
        this.elements[this.head] = element;
        if (this.count != this.elements.length) {
            this.count++;
        }
    }

    // Compares the sequence with the last characters held in the buffer.
    public final boolean endsWithSequence(CharSequence sequence) {
        if (this.count < sequence.length()) {
            return false;
        }
        int length = sequence.length();
        int j = (this.count - sequence.length()) + this.head;
        for (int i = 0; i < length; i++) {
            if (this.elements[this.mask & (j + i)] != sequence.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    // Compares the chars with the last characters held in the buffer.
    public final boolean endsWithChars(char[] chars) {
        if (this.count < chars.length) {
            return false;
        }
        int length = chars.length;
        int j = (this.count - chars.length) + this.head;
        for (int i = 0; i < length; i++) {
            if (this.elements[this.mask & (j + i)] != chars[i]) {
                return false;
            }
        }
        return true;
    }

    public final char removeFirst() {
        if (this.count != 0) {
            char result = this.elements[this.head];
            this.head = (this.head + 1) & this.mask;
            this.count--;
            return result;
        }
        throw new NoSuchElementException();
    }

    // When full, the oldest character is overwritten.
    public final boolean addLast(char element) {
        int tail = (this.head + this.count) & this.mask;
        this.elements[tail] = element;
        if (this.count == this.elements.length) {
            this.head = (this.head + 1) & this.mask;
        } else {
            this.count++;
        }
        return true;
    }

    public final char peekFirst() {
        return this.count == 0 ? '\u0000' : this.elements[this.head];
    }

    public final char peekLast() {
        return this.count == 0 ? '\u0000' : this.elements[((this.head + this.count) - 1) & this.mask];
    }

    @Override
    public final String toString() {
        char[] results = new char[this.count];
        if (this.count > 0) {
            int end = (this.head + this.count) & this.mask;
            if (this.head < end) {
                System.arraycopy(this.elements, this.head, results, 0, this.count);
            } else if (this.head == 0) {
                System.arraycopy(this.elements, 0, results, 0, this.count);
            } else if (this.head >= end) {
                int len = this.elements.length - this.head;
                System.arraycopy(this.elements, this.head, results, 0, len);
                if (end > 0) {
                    System.arraycopy(this.elements, 0, results, len, end);
                }
            }
        }
        return new String(results);
    }
}
