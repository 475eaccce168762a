/*
 * Interns names into NamedEntry slots so that each distinct name maps to one entry. init must run
 * first and sets up 200 slots. intern and put double the table before inserting once more than
 * half the slots are used. getIndex and getAt address the slot array directly, so an index stays
 * meaningful only until the next resize.
 */
package com.lanrobex.office.excel.chart.parse;

/**
 * Hash table of named entries using open addressing with linear probing.
 */
public class StringTable {
	protected NamedEntry[] slots = null;
	protected int capacity = 0;
	/**
	 * Count of occupied slots, compared against half the capacity to trigger growth.
	 */
	protected int data = 0;

	public void release() {
		if (this.slots != null) {
			this.clear();
			this.slots = null;
			this.capacity = 0;
		}

	}

	public void init() {
		this.capacity = 200;
		this.slots = new NamedEntry[this.capacity];
		this.clear();
	}

	protected long hashMix(long a, long b, long c) {
		long a1 = (a - b - c) ^ (c >> 13);
		long c1 = (c - a1 - b) ^ (b >> 13);
		long b1 = (b - c1 - a1) ^ (a1 << 16);
		long result = (c1 - ((a1 - b1 - c1) ^ (c1 >> 3)) - b1) ^ (b1 >> 15);
		return result < 0L ? -result : result;
	}

	public NamedEntry put(NamedEntry e) {
		// Growing while more than half full keeps at least one slot empty, which the probe loops
		// here and in getIndex need in order to stop.
		if (this.data > this.capacity / 2) {
			this.resize(this.capacity * 2);
		}

		int index = (int) (this.hashCode(e.name) % (long) this.capacity);

		NamedEntry result;
		while (this.slots[index] != null) {
			// If an entry with the same name is already stored, that entry is returned and e is
			// not inserted.
			if (e.matchesName(this.slots[index].name)) {
				result = this.slots[index];
				return result;
			}

			++index;
			if (index >= this.capacity) {
				index = 0;
			}
		}

		this.slots[index] = e;
		++this.data;
		result = e;
		return result;
	}

	protected void clear() {
		for (int i = 0; i < this.capacity; ++i) {
			this.slots[i] = null;
		}

		this.data = 0;
	}

	public long hashCode(String key) {
		long length = (long) key.length();
		long lval = 0L;
		long oval = 0L;
		long sval = 0L;
		if ((long) 0 >= length) {
			lval = this.hashMix(length ^ sval, oval, lval);
		} else {
			int i = 0;

			// only the first four characters contribute to the hash
			for (int remain = 0; remain < 4 && i < length; ++i) {
				sval += (long) key.charAt(i);
				oval |= (long) key.charAt(i);
				oval <<= 8;
				++remain;
			}

			// For "ab", oval ends as 6382080, which gives slot 80 when there are 200 slots; names
			// sharing their first four characters, such as "color1" and "color2", hash alike and
			// are told apart by probing.
			lval ^= oval;
		}

		return lval;
	}

	public NamedEntry intern(String name) {
		if (this.data > this.capacity / 2) {
			this.resize(this.capacity * 2);
		}

		int index = (int) (this.hashCode(name) % (long) this.capacity);

		NamedEntry result;
		while (this.slots[index] != null) {
			if (this.slots[index].matchesName(name)) {
				result = this.slots[index];
				return result;
			}

			++index;
			if (index >= this.capacity) {
				index = 0;
			}
		}

		this.slots[index] = new NamedEntry(name);
		++this.data;
		result = this.slots[index];
		return result;
	}

	public int getIndex(String name) {
		int index = (int) (this.hashCode(name) % (long) this.capacity);

		while (this.slots[index] != null && !this.slots[index].matchesName(name)) {
			++index;
			if (index >= this.capacity) {
				index = 0;
			}
		}

		// Returns the slot holding the name, or -1 when probing reaches an empty slot first.
		return this.slots[index] == null ? -1 : index;
	}

	public NamedEntry getAt(int index) {
		return this.slots[index];
	}

	/**
	 * put re-inserts the old entries and recounts data; because the size has doubled, the
	 * re-insertion never triggers another resize.
	 */
	protected void resize(int nsize) {
		NamedEntry[] oldSlots = this.slots;
		this.slots = new NamedEntry[nsize];
		int oldSize = this.capacity;
		this.capacity = nsize;

		int i;
		for (i = 0; i < this.capacity; ++i) {
			this.slots[i] = null;
		}

		this.data = 0;

		for (i = 0; i < oldSize; ++i) {
			if (oldSlots[i] != null) {
				this.put(oldSlots[i]);
			}
		}

	}
}
