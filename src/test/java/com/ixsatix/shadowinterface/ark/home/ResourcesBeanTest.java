/*
 * Parses a ResourcesBean from JSON with Gson, writes it to an in-memory byte array with
 * ObjectOutputStream and reads the bytes back with ObjectInputStream, then checks the id and the
 * code nested under ext on the copy.
 */
package com.ixsatix.shadowinterface.ark.home;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A resource parsed from its payload survives Java serialization, as when it is passed between
 * screens as a Serializable extra.
 */
public class ResourcesBeanTest {

    @Test
    public void resourceWithExtSurvivesSerialization() throws Exception {
        ResourcesBean bean = new Gson().fromJson(
                "{\"id\":7,\"title\":\"Spring\",\"ext\":{\"dist_code\":\"d-42\"}}", ResourcesBean.class);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(bean);
        }
        // Reading from the written bytes, not from bean, makes the assertions check the
        // deserialized copy; any non-serializable object reachable from bean through its fields
        // would already make writeObject throw.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            ResourcesBean copy = (ResourcesBean) in.readObject();
            assertEquals(7, copy.getId());
            assertEquals("d-42", copy.getDistCode());
        }
    }
}
