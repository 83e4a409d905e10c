package net.fenbenia.dsl.core.model.builder;

/** A source text location range: an offset and a length. */
public class SourceRange implements Comparable<SourceRange> {

	private final int offset;
	private final int length;

	public SourceRange(int offset, int length) {
		this.offset = offset;
		this.length = length;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	/** Returns the offset just past the end of this range. */
	public int getEnd() {
		return offset + length;
	}

	/** Reports whether this range and the given range share any offset. */
	public boolean overlaps(SourceRange range) {
		return offset < range.getEnd() && range.offset < getEnd();
	}

	/** Reports whether the given offset lies within this range. */
	public boolean contains(int offset) {
		return this.offset <= offset && offset < getEnd();
	}

	/** Reports whether the given range lies wholly within this range. */
	public boolean contains(SourceRange range) {
		return offset <= range.offset && range.getEnd() <= getEnd();
	}

	@Override
	public int compareTo(SourceRange range) {
		if (offset != range.offset) return Integer.compare(offset, range.offset);
		return Integer.compare(length, range.length);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SourceRange)) return false;
		SourceRange range = (SourceRange) obj;
		return offset == range.offset && length == range.length;
	}

	@Override
	public int hashCode() {
		return 31 * offset + length;
	}

	@Override
	public String toString() {
		return String.format("[%d, %d]", offset, length);
	}
}
