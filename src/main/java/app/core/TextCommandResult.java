/*
 * Holds an SMS reply: the destination phone, the text and the action id. The code is always 0, and
 * getMessage returns the id, not the text.
 */
package app.core;

public class TextCommandResult implements CommandResult
{
  private String phone;
  private String text;
  private String id;

  public TextCommandResult(String id, String phone, String text)
  {
    this.phone = phone;
    this.text = text;
    this.id = id;
  }

  @Override
  public int getCode()
  {
    return 0;
  }

  @Override
  public String getMessage()
  {
    return id;
  }

  public String getPhone()
  {
    return phone;
  }

  public String getText()
  {
    return text;
  }
}
