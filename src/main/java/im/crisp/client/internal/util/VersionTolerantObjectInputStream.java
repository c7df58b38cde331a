package im.crisp.client.internal.util;

import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * A {@code ObjectInputStream} that catches serialVersionUID mismatches in the incoming stream.
 */
public final class VersionTolerantObjectInputStream extends ObjectInputStream {

    /**
     * This holds the SUID of the last class descriptor read that has a local class, or 0 when none
     * has been read.
     */
    private long streamSerialVersionUID  = 0L;

    public VersionTolerantObjectInputStream(InputStream inputStream) throws IOException {
        super(inputStream);
    }

    public long getStreamSerialVersionUID() {
        return streamSerialVersionUID;
    }

    @Override
    protected ObjectStreamClass readClassDescriptor() throws ClassNotFoundException, IOException {

        ObjectStreamClass resultClassDescriptor;

        Class<?> localClass; // the class in the local JVM that this descriptor represents.

        // Grab the raw class descriptor from the stream
        resultClassDescriptor = super.readClassDescriptor();

        // Find the local class for this descriptor. If it doesn't exist, we cannot do anything
        // so return the descriptor as is.
        try {
            // A class missing locally is not fatal here. The stream descriptor is returned and
            // deserialization can still fail later.
            localClass = Class.forName(resultClassDescriptor.getName());
        } catch (ClassNotFoundException ignored) {
            LogInstrumentation.e("Serialization", "No local class for " + resultClassDescriptor.getName());
            ignored.printStackTrace();
            return resultClassDescriptor;
        }

        // Find the descriptor for the local version of this class
        ObjectStreamClass localClassDescriptor = ObjectStreamClass.lookup(localClass);

        if (localClassDescriptor != null) { // only if class implements serializable
            final long localSUID = localClassDescriptor.getSerialVersionUID();
            final long streamSUID = resultClassDescriptor.getSerialVersionUID();
            streamSerialVersionUID = streamSUID;

            if (streamSUID != localSUID) { // check for serialVersionUID mismatch.

                // Substitute our local class descriptor for the resultClassDescriptor.
                resultClassDescriptor = localClassDescriptor;

                final StringBuffer message = new StringBuffer("Overriding serialized class version mismatch: local serialVersionUID = ");
                message.append(localSUID);
                message.append(" stream serialVersionUID = ").append(streamSUID);

                // The exception is built only to print a stack trace and is never thrown.
                final Throwable providedCause = new InvalidClassException(message.toString());

                // Log the exception, not pass it. We want the overall process to continue.
                LogInstrumentation.w("Serialization", "Potentially Fatal Deserialization Operation.");
                providedCause.printStackTrace();
            }
        }

        return resultClassDescriptor;
    }

}
