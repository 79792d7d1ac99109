/*
 * Shows one Page of a SelectionContainer at a time between a left and a right arrow, and moves
 * between pages with the LEFT and RIGHT game actions. applyLayout loads the optional arrow icons
 * and the cyclic flag. measure sizes the arrows and measures only the selected page. paint draws
 * that page inset by the arrow width, then the arrows. navigate changes the selection. While the
 * item is retained or its animation is saved, the parent's animation is kept in cachedAnimation
 * and cleared on the parent; restoreAnimation puts it back.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PagerItem extends ContainerItem
{
  private Image leftIcon;
  private Image rightIcon;
  private boolean cyclic;
  private int color;

  private int leftLimit;
  /**
   * Starts at 10 and is widened by measure to fit the icons.
   */
  private int arrowSize = 10;
  private int leftIconY;
  private int leftArrowX;
  private int rightArrowX;
  private int rightIconY;

  private int originX;
  private int viewWidth;

  private int currentIndex;
  private Page selectedChild;

  private BaseComponent cachedAnimation;

  // ** PUBLIC METHODS **

  public PagerItem() 
  {
    scrollable = false;
  }

  public void measure(Widget parent, int maxHeight, int maxWidth)
  {
    Container parentContainer = (Container)parent;
    // Hold the parent's animation while the item is retained
    if (retained && cachedAnimation == null) {
      BaseComponent animation = parentContainer.animation;
      if (animation != null) {
        cachedAnimation = animation;
        parentContainer.animation = null;
      }
    }
    // No selection (-1) falls back to the first page, which also becomes the parent's focus index.
    int sel = ((SelectionContainer)parentContainer).getSelectedIndex();
    if (sel == -1)
      sel = 0;
    parentContainer.focusIndex = sel;
    int iconHeight = 0;
    int iconWidth = 0;
    if (leftIcon != null) {
      iconWidth = leftIcon.getWidth();
      iconHeight = leftIcon.getHeight();
    }
    if (rightIcon != null) {
      if (rightIcon.getWidth() > iconWidth)
        iconWidth = rightIcon.getWidth();
      if (rightIcon.getHeight() > iconHeight)
        iconHeight = rightIcon.getHeight();
    }
    // With both icons set, the arrow width becomes the wider icon's width, even if that is below
    // the current size. With one icon or none, arrowSize only grows. For example, two 8-pixel
    // icons give 8, but a single 8-pixel icon keeps 10.
    if (rightIcon != null && leftIcon != null)
      arrowSize = iconWidth;
    else if (iconWidth > arrowSize)
      arrowSize = iconWidth;
    // Parses as (arrowSize + y) << 1, one inset per side. For example, arrowSize 10 and y 2 give
    // 24.
    int innerWidth = arrowSize + y << 1;
    leftArrowX = 0;
    leftLimit = arrowSize;
    rightArrowX = maxWidth - arrowSize;
    viewWidth = maxWidth;
    int childMaxWidth = maxWidth - innerWidth;
    int childMaxHeight = 0;
    // When the index is past the last child, for example with no children at all, no page is
    // measured and navFlags stays 0.
    if (sel < parentContainer.getChildCount()) {
      Page child = (Page)parentContainer.getChild(sel);
      child.expand = false;
      childMaxHeight = child.measureHeight(childMaxWidth, childMaxWidth);
      width = innerWidth + child.measureWidth(childMaxWidth, childMaxWidth);
      navFlags = 3;
      selectedChild = child;
      currentIndex = sel;
    }
    else
    {
      navFlags = 0;
      if (fillsWidth())
        width = innerWidth + childMaxWidth;
      else
        width = y + innerWidth;
    }
    // Match the arrow height and max height
    if (childMaxHeight > iconHeight)
      height = childMaxHeight;
    else
      height = iconHeight;
    // Centres each icon vertically. For example, height 20 and a 12-pixel icon give an offset of
    // 4.
    if (leftIcon != null)
      leftIconY = (height - leftIcon.getHeight()) / 2;
    if (rightIcon != null)
      rightIconY = (height - rightIcon.getHeight()) / 2;
  }

  public void applyLayout(ItemStyle desc)
  {
    super.applyLayout(desc);
    // Load the left and right icons
    String imgSrc = desc.getString(57);
    // A failed load is ignored, which leaves the icon null so paint draws a filled triangle in its
    // place.
    if (imgSrc != null) {
      try {
        leftIcon = DisplayUtil.loadImage(imgSrc, this, true);
      } catch (IOException e) {}
    }
    imgSrc = desc.getString(56);
    if (imgSrc != null) {
      try {
        rightIcon = DisplayUtil.loadImage(imgSrc, this, true);
      } catch (IOException e) {}
    }
    Boolean cyclic = desc.getBoolean(127);
    // The cyclic flag keeps its previous value when the style does not set it.
    if (cyclic != null)
      this.cyclic = cyclic.booleanValue();
  }

  public void paint (Widget parent, int sx, int sy, int leftBorder, int rightBorder, Graphics g)
  {
    originX = sx;
    // The page is shifted and clipped by arrowSize + y on each side, matching the inset that
    // measure reserved.
    int innerSx = sx + (arrowSize + y);
    int innerLeftBorder = leftBorder + (arrowSize + y);
    int innerRightBorder = rightBorder - (arrowSize + y);
    // Draw the currently selected child first
    if (selectedChild != null)
      selectedChild.paint(innerSx, sy, innerLeftBorder, innerRightBorder, g);
    // Draw arrows
    g.setColor(color);
    // The left arrow appears only when a previous page exists or when paging wraps around.
    if (cyclic || currentIndex > 0) {
      int x = sx + leftArrowX;
      if (x >= innerRightBorder) // not enough space, but always enough to paint the right arrow
        x = innerRightBorder - (arrowSize << 1);
      if (leftIcon != null)
        g.drawImage(leftIcon, x, sy + leftIconY, Graphics.TOP | Graphics.LEFT);
      else
        g.fillTriangle(x,                  sy + height / 2,
                  x + arrowSize, sy,
                  x + arrowSize, sy + height);
    }
    // The right arrow appears only when a next page exists or when paging wraps around.
    if (cyclic || currentIndex < container.getChildCount() - 1) {
      int x = sx + rightArrowX;
      if (x >= innerRightBorder)
        x = innerRightBorder;
      if (rightIcon != null)
        g.drawImage(rightIcon, x, sy + rightIconY, Graphics.TOP | Graphics.LEFT);
      else
        g.fillTriangle (x + arrowSize, sy + height / 2,
                  x,            sy,
                  x,            sy + height);
    }
  }

  public Widget navigate(int keyCode, int gameAction)
  {
    SelectionContainer selection = (SelectionContainer)container;
    Widget[] children = container.getChildren();
    // If measure has not yet picked a page, the container's current selection is read here.
    if (selectedChild == null) {
      currentIndex = selection.getSelectedIndex();
      selectedChild = (Page)children[currentIndex];
    }
    Page previous = selectedChild;
    // In cyclic mode, LEFT on index 0 of 3 children wraps to 2. The old page is deactivated before
    // the new one activates from it. The container selection is then updated and refreshed.
    if (gameAction == Canvas.LEFT && (cyclic || currentIndex > 0)) {
      selectedChild.setActive(false);
      currentIndex -= 1;
      if (currentIndex < 0)
        currentIndex = children.length - 1;
      selectedChild = (Page)children[currentIndex];
      selectedChild.activateFrom(previous);
      selection.select(currentIndex, true);
      selection.refresh();
      return selectedChild;
    }
    // In cyclic mode, RIGHT on the last index wraps to 0. Returns the new page; null means the key
    // was not used, or the end was reached in non-cyclic mode.
    if (gameAction == Canvas.RIGHT && (cyclic || currentIndex < children.length - 1)) {
      selectedChild.setActive(false);
      currentIndex += 1;
      if (currentIndex >= children.length)
        currentIndex = 0;
      selectedChild = (Page)children[currentIndex];
      selectedChild.activateFrom(previous);
      selection.select(currentIndex, true);
      selection.refresh();
      return selectedChild;
    }
    return null;
  }

  /**
   * Hands a held animation back to the container before the superclass restores its own state.
   */
  public void restoreAnimation(ItemStyle desc) {
    if (cachedAnimation != null) {
      container.animation = cachedAnimation;
      cachedAnimation = null;
    }
    super.restoreAnimation(desc);
  }

  /**
   * Moves the container's animation into cachedAnimation so it stops running while saved.
   */
  public void saveAnimation(ItemStyle desc, int clipWidth) {
    BaseComponent animation = container.animation;
    if (animation != null) {
      cachedAnimation = animation;
      container.animation = null;
    }
    super.saveAnimation(desc, clipWidth);
  }

  /**
   * measure and navigate cast the parent to SelectionContainer, so only such parents are accepted.
   */
  public boolean accepts(Widget parent, ItemStyle desc) {
    return parent instanceof SelectionContainer;
  }
}
