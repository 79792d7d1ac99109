/*
 * Builds the toolkit's screens, lists, menus and shapes directly, outside the MIDlet, and checks
 * pager navigation, a cascading command menu, repaint clipping, PolygonShape painting and saving,
 * and the layout flags and take methods of PagerItem. The repaint test shows its screen through
 * DisplayUtil and starts a RepaintThread, then shows the emulator's previous screen again.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the screen toolkit, on its own classes, with MicroEmulator's device for fonts,
 * images and the display.
 */
public class ToolkitTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /**
     * Each page is one entry, and the list is laid out in 176 by 176 so its view can navigate.
     */
    private static ChoiceList pager(ItemStyle style, int pages) {
        ChoiceList list = new ChoiceList("", Choice.EXCLUSIVE, style);
        for (int i = 0; i < pages; i++)
            list.append("" + i, null, DisplayUtil.levelItemStyle);
        list.layout(176, 176);
        return list;
    }

    @Test
    public void pagerStopsAtTheEndsUnlessCyclic() {
        ChoiceList list = pager(DisplayUtil.levelListStyle, 3);
        // Without the cyclic property, LEFT from the first page and RIGHT from the last return
        // null, and the selection stays on the last page reached.
        assertNull(list.view.navigate(0, Canvas.LEFT));
        assertSame(list.getChild(1), list.view.navigate(0, Canvas.RIGHT));
        assertSame(list.getChild(2), list.view.navigate(0, Canvas.RIGHT));
        assertNull(list.view.navigate(0, Canvas.RIGHT));
        assertEquals(2, list.getSelectedIndex());

        ItemStyle cyclic = new ItemStyle(4, 0, null, null);
        // Setting property 127 to TRUE makes the pager wrap: LEFT from the first page goes to the
        // last, and RIGHT from there back to the first.
        cyclic.properties.put(new Integer(127), Boolean.TRUE);
        ChoiceList ring = pager(cyclic, 3);
        assertSame(ring.getChild(2), ring.view.navigate(0, Canvas.LEFT));
        assertSame(ring.getChild(0), ring.view.navigate(0, Canvas.RIGHT));
        assertEquals(0, ring.getSelectedIndex());
    }

    @Test
    public void cascadingItemOpensItsSubmenuAndPassesOnItsCommand() {
        final Vector chosen = new Vector();
        StyledScreen screen = new StyledScreen("", DisplayUtil.screenStyle);
        screen.setCommandListener((command, displayable) -> chosen.addElement(command));
        Command first = new Command("first", Command.SCREEN, 1);
        Command second = new Command("second", Command.SCREEN, 2);
        PopupMenu menu = new PopupMenu(DisplayUtil.menuStyle);
        CommandItem item = new CommandItem(new Command("more", Command.SCREEN, 0), menu,
                DisplayUtil.itemStyle);
        item.addSubCommand(first);
        item.addSubCommand(second);
        menu.append(item);
        menu.show(screen, 0);
        screen.commandMenu = menu;
        // RIGHT opens the submenu and LEFT closes it again; the command menu stays open and no
        // command reaches the listener.
        screen.keyPressed(Emulator.RIGHT);
        screen.keyPressed(Emulator.DOWN);
        screen.keyPressed(Emulator.LEFT);
        assertSame(menu, screen.commandMenu);
        assertTrue(chosen.isEmpty());
        // Reopening starts on the first entry, so FIRE picks the first command and closes the
        // command menu.
        screen.keyPressed(Emulator.RIGHT);
        screen.keyPressed(Emulator.FIRE);
        assertEquals(1, chosen.size());
        assertSame(first, chosen.elementAt(0));
        assertNull(screen.commandMenu);
    }

    @Test
    public void repaintThreadTakesUpANewScreenAndRepaintsJustAChangedWidget() throws Exception {
        final Vector clips = new Vector();
        StyledScreen screen = new StyledScreen("", DisplayUtil.screenStyle) {
            // Records each clip rectangle before painting, so the test sees which region each
            // repaint covered.
            protected void paint(Graphics g) {
                clips.addElement(g.getClipX() + "," + g.getClipY() + "," + g.getClipWidth() + ","
                        + g.getClipHeight());
                super.paint(g);
            }
        };
        LabelItem first = new LabelItem(null, "first", null, DisplayUtil.itemStyle);
        LabelItem second = new LabelItem(null, "second", null, DisplayUtil.itemStyle);
        screen.append(first);
        screen.append(second);
        Display display = Emulator.display().getDisplay();
        Displayable previous = Emulator.current();
        DisplayUtil.display = display;
        new RepaintThread().start();
        DisplayUtil.showScreen(display, screen);
        // Waits until the screen is the shown canvas and has painted at least once.
        for (int i = 0; i < 60 && (DisplayUtil.canvas != screen || clips.isEmpty()); i++)
            Thread.sleep(50);
        assertSame(screen, DisplayUtil.canvas);
        // the full repaint that the shown screen's animate() asks for comes first
        Thread.sleep(800);
        // Drops the clips so far, so the first one left is from the repaint that setActive queues.
        clips.removeAllElements();
        second.setActive(true);
        for (int i = 0; i < 60 && clips.isEmpty(); i++)
            Thread.sleep(50);
        // Puts back the emulator's screen before asserting, so a failure does not leave this one
        // shown.
        display.setCurrent(previous);
        assertEquals(second.getScreenX() + "," + second.getScreenY() + "," + second.width + ","
                + second.height, clips.elementAt(0));
    }

    @Test
    public void polygonBlendsItsColourInsideItsBoxOnly() {
        Image image = Image.createImage(20, 20);
        Graphics g = image.getGraphics();
        g.setColor(0x0000ff);
        g.fillRect(0, 0, 20, 20);
        // Paints red at half alpha over blue in the 10 by 10 box from (5, 5).
        new PolygonShape(0x80ff0000).paint(5, 5, 10, 10, g);
        int[] rgb = new int[400];
        image.getRGB(rgb, 0, 20, 0, 0, 20, 20);
        // Pixels (4, 4) and (15, 15) lie just outside the box and stay blue; the index is row
        // times 20 plus column.
        assertEquals(0x0000ff, rgb[4 * 20 + 4] & 0xffffff);
        assertEquals(0x0000ff, rgb[15 * 20 + 15] & 0xffffff);
        // At the centre, half of the red and half of the blue give about 0x80 red and 0x7f blue,
        // within 1, and no green.
        int inside = rgb[10 * 20 + 10];
        assertEquals(0x80, (inside >> 16) & 0xff, 1);
        assertEquals(0, (inside >> 8) & 0xff);
        assertEquals(0x7f, inside & 0xff, 1);
    }

    private static byte[] save(PolygonShape shape) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        shape.save(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    @Test
    public void polygonLoadsWhatItSaved() throws IOException {
        PolygonShape shape = new PolygonShape(0x80ff0000);
        // Painting first gives the shape a size before it is saved.
        shape.paint(1, 2, 3, 4, Image.createImage(8, 8).getGraphics());
        byte[] saved = save(shape);
        PolygonShape loaded = new PolygonShape();
        loaded.load(new DataInputStream(new ByteArrayInputStream(saved)));
        // The loaded shape must save the same bytes, and painting it at another size must not
        // throw.
        assertArrayEquals(saved, save(loaded));
        loaded.paint(0, 0, 4, 4, Image.createImage(8, 8).getGraphics());
    }

    @Test
    public void layoutReadsPaddingAndBitsAndTakeMovesTheOwnersLook() {
        PagerItem item = new PagerItem();
        ItemStyle style = new ItemStyle(3, 0, null, null);
        style.flags = 3;
        // The style's padding of 3 becomes x; flags 3 make the item fixed and not focusable, and
        // flags 2 make it focusable and not fixed.
        item.applyLayout(style);
        assertEquals(3, item.x);
        assertTrue(item.fixed);
        assertFalse(item.focusable);
        style.flags = 2;
        item.applyLayout(style);
        assertFalse(item.fixed);
        assertTrue(item.focusable);

        // With no owner, both take methods return null.
        assertNull(item.takeAnimation());
        assertNull(item.takeEffect());
        item.owner = new Widget();
        BaseComponent background = item.owner.animation = new PolygonShape(0);
        Effect border = item.owner.effect = new Effect(0);
        // Each take method returns the owner's background or border and clears that field on the
        // owner.
        assertSame(background, item.takeAnimation());
        assertSame(border, item.takeEffect());
        assertNull(item.owner.animation);
        assertNull(item.owner.effect);
    }
}
