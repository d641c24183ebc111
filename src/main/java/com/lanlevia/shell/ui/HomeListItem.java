/*
 * Abstract base for home list rows, holding a header, a description, a static image resource id
 * and an icon background id. All four can be changed through setters, and subclasses read the two
 * int fields directly.
 */
package com.lanlevia.shell.ui;

public abstract class HomeListItem {
  private String header;
  private String description;
  protected int imageResource;
  protected int iconBackgroundId;

  public HomeListItem(
      String headerText,
      String descriptionText,
      int imageResId,
      int iconBackgroundId) {
    header = headerText;
    description = descriptionText;
    imageResource = imageResId;
    this.iconBackgroundId = iconBackgroundId;
  }

  /**
   * Appends to the value from getDescription, so an overriding getter changes the result. Under
   * Java string concatenation, a null description becomes the text "null" followed by the appended
   * text.
   */
  public void appendToDescription(String text) {
    description = getDescription() + text;
  }

  public String getDescription() {
    return description;
  }

  public String getHeader() {
    return header;
  }

  public int getIconBackgroundId() {
    return iconBackgroundId;
  }

  public int getImageResource() {
    return imageResource;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setHeader(String header) {
    this.header = header;
  }

  public void setIconBackgroundId(int iconBackgroundId) {
    this.iconBackgroundId = iconBackgroundId;
  }

  public void setImageResource(int imageResource) {
    this.imageResource = imageResource;
  }
}
