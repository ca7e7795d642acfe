/*
 * Wraps a java.net.HttpCookie so it can pass through Java serialization, which HttpCookie itself
 * does not support. writeObject streams the wrapped cookie's attributes one by one, and readObject
 * rebuilds them into a second cookie. getCookie returns that rebuilt cookie when there is one,
 * otherwise the cookie given to the constructor.
 */
package jp.co.alravel.macaron.ark.models;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

/**
 * <p>
 * Serializable の実装クラス
 * </p>
 *
 */

public class SerializableCookie implements Serializable {
    private static final long serialVersionUID = 6374381828722046732L;

    /**
     * Transient and final, so default serialization skips it and readObject cannot assign it; on a
     * deserialized instance it stays null and getCookie falls back to clientCookie.
     */
    private final transient HttpCookie cookie;
    private transient HttpCookie clientCookie;

    public SerializableCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Reads must follow the exact order and primitive types used in writeObject; name and value
     * come first because HttpCookie is built from them in its constructor.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        clientCookie = new HttpCookie(name, value);
        clientCookie.setComment((String) in.readObject());
        clientCookie.setCommentURL((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setMaxAge(in.readLong());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setPortlist((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
        clientCookie.setDiscard(in.readBoolean());
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getCommentURL());
        out.writeObject(cookie.getDomain());
        out.writeLong(cookie.getMaxAge());
        out.writeObject(cookie.getPath());
        out.writeObject(cookie.getPortlist());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        out.writeBoolean(cookie.getDiscard());
    }

    public HttpCookie getCookie() {
        HttpCookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }
}
