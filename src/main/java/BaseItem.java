/*
 * Abstract base for laid-out items. applyLayout copies position and flags from an ItemStyle and
 * works out the fixed and focusable states from the flags. Subclasses supply measure and paint.
 * takeAnimation and takeEffect detach the owner's animation or effect and hand it to the caller.
 */
import javax.microedition.lcdui.Graphics;

public abstract class BaseItem
{
  public int flags;
  public int x;
  public int y;
  public int width;
  public int height;
  public Widget owner;
  public boolean retained;
  public boolean focusable;
  public boolean fixed;

  // ** PUBLIC METHODS IMPLEMENTED HERE **

  public void applyLayout(ItemStyle desc)
  {
    x = desc.x;
    y = desc.y;
    flags = desc.flags;
    // With both low bits set (flags 3), the item is fixed and never focusable. Bit 1 alone (flags
    // 2) makes it focusable. Flags 1 or 0 leave it neither fixed nor focusable.
    if ((flags & 3) == 3)
    {
      fixed = true;
      focusable = false;
    }
    else
    {
      fixed = false;
      if ((flags & 2) == 2) 
        focusable = true;
      else 
        focusable = false;
    }
  }
  
  /**
   * Take the owner's animation away from it and return it.
   */
  public BaseComponent takeAnimation() {
    if (owner == null)
      return null;
    BaseComponent takenAnimation = owner.animation;
    owner.animation = null;
    return takenAnimation;
  }

  /**
   * Works like takeAnimation: it clears the owner's effect so only the caller holds it, and
   * returns null when there is no owner.
   */
  public Effect takeEffect() {
    if (owner == null)
      return null;
    Effect takenEffect = owner.effect;
    owner.effect = null;
    return takenEffect;
  }

  // ** PUBLIC METHODS FOR SUBCLASSES TO IMPLEMENT **

  public abstract void measure(Widget parent, int maxHeight, int maxWidth);
  public abstract void paint(Widget parent, int rx, int ry, int width, int height, Graphics g);
  @SuppressWarnings("static-method")
  public boolean accepts(Widget parent, ItemStyle desc) { return true; }
  @SuppressWarnings("static-method")
  public boolean isInteractive() { return false; }
}
