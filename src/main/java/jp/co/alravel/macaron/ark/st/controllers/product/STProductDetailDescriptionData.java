/*
 * Value object holding two int visibility values and a boolean. None of the three changes after
 * construction, and equality, hashing and the text form each use all three.
 */
package jp.co.alravel.macaron.ark.st.controllers.product;

public final class STProductDetailDescriptionData {

	private int visibilityReadMore;
	private int visibilityReadClose;
	private boolean isExpend;

	public STProductDetailDescriptionData(
			int visibilityReadMore,
			int visibilityReadClose,
			boolean isExpend) {
		this.visibilityReadMore = visibilityReadMore;
		this.visibilityReadClose = visibilityReadClose;
		this.isExpend = isExpend;
	}

	public final int getVisibilityReadClose() { return visibilityReadClose; }

	public final int getVisibilityReadMore() { return visibilityReadMore; }

	public final boolean isExpend() { return isExpend; }

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof STProductDetailDescriptionData)) return false;
		STProductDetailDescriptionData
				o = (STProductDetailDescriptionData) other;
		if (visibilityReadMore != o.visibilityReadMore) return false;
		if (visibilityReadClose != o.visibilityReadClose) return false;
		if (isExpend != o.isExpend) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Combines the fields with factor 31; for example, (0, 8, true) gives 0, then 31*0+8 = 8,
		// then 31*8+1 = 249.
		int result = Integer.hashCode(visibilityReadMore);
		result = 31 * result + Integer.hashCode(visibilityReadClose);
		result = 31 * result + (isExpend ? 1 : 0);
		return result;
	}

	@Override
	public String toString() {
		// For example, (0, 8, true) prints as STProductDetailDescriptionData(visibilityReadMore=0,
		// visibilityReadClose=8, isExpend=true).
		return ((((("STProductDetailDescriptionData(visibilityReadMore=" + visibilityReadMore) + ", visibilityReadClose=") + visibilityReadClose) + ", isExpend=") + isExpend) + ')';
	}
}
