/*
 * Holds a username and password pair; the no-argument constructor starts both as empty strings,
 * and the setters replace them with any value, null included.
 */
package app.data;

public final class Credentials {
  private String username;
  private String password;
  
  public Credentials() {
    this.username = "";
    this.password = "";
  }
  
  public Credentials(String username, String password) {
    this.username = username;
    this.password = password;
  }

  public final String getUsername() {
    return this.username;
  }

  public final void setUsername(String username) {
	this.username = username;
  } 

  public final String getPassword() {
    return this.password;
  }

  public final void setPassword(String password) {
	this.password = password;
  }  
}
