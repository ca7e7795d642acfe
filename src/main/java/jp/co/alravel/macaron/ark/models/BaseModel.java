package jp.co.alravel.macaron.ark.models;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@ToString
@EqualsAndHashCode
public abstract class BaseModel implements Serializable, Cloneable {
	/** ID */
	@Getter
	@Setter
	private String id;

	/**
	 * Will skip invoke the constructor method of this
	 * class and any class that extends from it.
	 * The clone objects will refer to the same variable of the original object.
	 */
	public <T> T shallowClone() {
		// BaseModel implements Cloneable, so super.clone() is not expected to throw here; the
		// checked exception becomes an InternalError.
		try {
			@SuppressWarnings("unchecked")
			final T tmp = (T) super.clone();
			return tmp;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
	/**
	 * Make deep copy of object via serialization.
	 * The clone objects won't refer to the same variable of the original object.
	 * @return new instance
	 */

	public <T> T deepClone() {
		// Every non-transient field reachable from a subclass must be Serializable, or writeObject
		// fails and an InternalError is thrown.
		try {
			var out = new ByteArrayOutputStream();
			var objOut = new ObjectOutputStream(out);
			objOut.writeObject(this);
			var objIn = new ObjectInputStream(new ByteArrayInputStream(out.toByteArray()));
			@SuppressWarnings("unchecked")
			final T tmp = (T) objIn.readObject();
			return tmp;
		} catch (Exception e) {
			throw new InternalError(e.toString());
		}
	}

	/**
	 * These defaults throw, so a subclass that supports destroy, fetch or save must override it.
	 */
	protected void destroy() {throw new UnsupportedOperationException("destroy");}
	protected void fetch() {throw new UnsupportedOperationException("fetch");}
	protected void save() {throw new UnsupportedOperationException("save");}
}
