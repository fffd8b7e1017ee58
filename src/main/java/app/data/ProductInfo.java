/*
 * Plain mutable holder for one product's id, position, title, subtitle and description, with no
 * checks or logic beyond get and set; unset strings stay null and unset numbers stay 0.
 */
package app.data;

public final class ProductInfo {
  private int id;
  private int position;
  private String title;
  private String subtitle;
  private String description;
  
  public final void setId(int id) {
	this.id = id;
  }
  
  public final int getId() {
	return id;
  }
  
  public final void setPosition(int position) {
	this.position = position;
  }
    
  public final int getPosition() {
  	return position;
  }
  
  public final void setTitle(String title) {
	this.title = title;
  }
  
  public final String getTitle() {
	return title;
  }
  
  public final void setSubtitle(String subtitle) {
	this.subtitle = subtitle;
  }
  
  public final String getSubtitle() {
	return subtitle;
  }
  
  public final void setDescription(String description) {
	this.description = description;
  }
  
  public final String getDescription() {
	return description;
  }
}
