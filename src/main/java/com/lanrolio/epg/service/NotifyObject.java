/*
 * Holds the fields of one notification, including a target Activity class, a first time and a list
 * of times, and converts it with Java serialization. toBytes returns the raw serialized bytes,
 * while to and from carry the same bytes inside a String using ISO-8859-1. That charset maps every
 * byte value to exactly one char, so from(to(x)) rebuilds an object with the same field values.
 */
package com.lanrolio.epg.service;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotifyObject implements Serializable
{
    public String title;
    public String content;
    public String subText;
    public int icon;
    public Class<? extends Activity> activityClass;
    public String param;
    public Long firstTime;
    public List<Long> times;
    public Integer type;

    public NotifyObject() {
        // times starts as an empty list so callers can add entries without a null check; every
        // other field starts null or 0.
        this.times = new ArrayList<Long>();
    }

    public static byte[] toBytes(final NotifyObject notifyObject) throws IOException {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(notifyObject);
        // Closing the object stream flushes its buffered output into the byte array, so it must
        // happen before toByteArray reads it.
        objectOutputStream.close();
        final byte[] byteArray = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return byteArray;
    }

    public static NotifyObject from(final String serialized) throws IOException, ClassNotFoundException {
        // ISO-8859-1 turns each char 0-255 back into the single byte it came from, restoring
        // exactly what to wrote; a multi-byte charset would change the bytes and break readObject.
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(serialized.getBytes("ISO-8859-1"));
        final ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        final NotifyObject notifyObject = (NotifyObject)objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        return notifyObject;
    }

    public static String to(final NotifyObject notifyObject) throws IOException {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(notifyObject);
        objectOutputStream.close();
        final String serialized = new String(byteArrayOutputStream.toByteArray(), "ISO-8859-1");
        byteArrayOutputStream.close();
        return serialized;
    }
}
