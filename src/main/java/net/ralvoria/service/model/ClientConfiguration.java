/*
 * Holds the login, API key and host a client connects with; host starts as DEFAULT_HOST.
 */
package net.ralvoria.service.model;

import lombok.Data;

@Data
public class ClientConfiguration implements Cloneable {

  public static final String DEFAULT_HOST = "https://api.ralvoria.net/cloud/";
  private String login;
  private String apiKey;
  private String host = DEFAULT_HOST;

  /**
   * Replaces a non-null key with a fixed mask in place; on a copy from clone() the original keeps
   * its real key.
   */
  public void hideSecureData() {
    if (apiKey != null) {
      apiKey = "********";
    }
  }

  @Override
  public ClientConfiguration clone() {
    try {
      return (ClientConfiguration) super.clone();
    } catch (CloneNotSupportedException e) {
      // Should not happen as Cloneable is implemented
      throw new AssertionError("Cloning not supported", e);
    }
  }
}
