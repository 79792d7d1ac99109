import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An object that writes its own format for Serializer. Implementers need a public no-argument
 * constructor, which Serializer calls before read.
 */
public interface Storable {

    public void write(DataOutputStream out) throws IOException;

    /**
     * read must consume exactly what write produced, in the same order.
     */
    public void read(DataInputStream in) throws IOException;
}
