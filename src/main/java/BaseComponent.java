/*
 * Abstract base for drawable components holding one int value; load and save stream that value as
 * a single int, so a load must read what save wrote.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public abstract class BaseComponent implements Renderable {
    public int value = 0;

    /**
     * Components are not selectable unless a subclass overrides this.
     */
    public boolean isSelectable() {
        return false;
    }

    public abstract void paint(
			       int offsetX, int offsetY,
			       int width, int height, Graphics g);

    public void onShow() {
    }

    public void load(DataInputStream dis) throws IOException {
        value = dis.readInt();
    }

    public void save(DataOutputStream dos) throws IOException {
        dos.writeInt(value);
    }

}
