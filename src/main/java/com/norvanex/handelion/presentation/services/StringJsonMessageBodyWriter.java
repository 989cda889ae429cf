/*
 * Writes a JsonStringWrapper body by sending the string it holds as raw UTF-8 bytes. Text that is
 * already JSON therefore goes out as is, rather than being serialized again as a quoted string.
 * The runtime asks isWriteable first, then calls writeTo for matching entities produced as JSON.
 */
package com.norvanex.handelion.presentation.services;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

@Provider
@Produces(MediaType.APPLICATION_JSON)
public class StringJsonMessageBodyWriter implements MessageBodyWriter<JsonStringWrapper> {

    @Override
    public boolean isWriteable(Class type, Type genericType,
        Annotation[] annotations, MediaType mediaType) {
        // This is an exact class comparison, so this writer does not handle a subclass of
        // JsonStringWrapper.
        return type == JsonStringWrapper.class;
    }

    @Override
    public void writeTo(JsonStringWrapper wrapper, Class<?> type,
        Type genericType, Annotation[] annotations,
        MediaType mediaType, MultivaluedMap<String, Object> httpHeaders,
        OutputStream entityStream) throws IOException,
        WebApplicationException {

        // The entity stream belongs to the runtime, so it is wrapped here but neither flushed nor
        // closed.
        DataOutputStream dos = new DataOutputStream(entityStream);
        dos.write((wrapper != null ? wrapper.getData().getBytes("UTF-8") : null));
    }

    @Override
    public long getSize(JsonStringWrapper t, Class<?> type, Type genericType,
        Annotation[] annotations, MediaType mediaType) {
        return 0;
    }

}
