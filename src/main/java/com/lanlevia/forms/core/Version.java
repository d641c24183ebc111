/*
 * Holds the metadata of one form version: status, text, a GUID, a software version number, a
 * revision, and creation and publication dates. Each member is a plain getter or setter that
 * stores the value as given without checks, so the int fields read 0 and the others null until
 * set.
 */
package com.lanlevia.forms.core;

import java.util.UUID;

public class Version
{
  private Status status;
  private String text;
  private UUID guid;
  /**
   * The software version and the revision are separate ints; nothing here links or orders them.
   */
  private int softwareVersion;
  private int revision;
  private DateInfo published;
  private DateInfo created;
  
  public DateInfo getCreated()
  {
    return this.created;
  }
  
  public UUID getGuid()
  {
    return this.guid;
  }
  
  public DateInfo getPublished()
  {
    return this.published;
  }
  
  public int getRevision()
  {
    return this.revision;
  }
  
  public int getSoftwareVersion()
  {
    return this.softwareVersion;
  }
  
  public Status getStatus()
  {
    return this.status;
  }
  
  public String getText()
  {
    return this.text;
  }
  
  public void setCreated(DateInfo created)
  {
    this.created = created;
  }
  
  public void setGuid(UUID guid)
  {
    this.guid = guid;
  }
  
  public void setPublished(DateInfo published)
  {
    this.published = published;
  }
  
  public void setRevision(int revision)
  {
    this.revision = revision;
  }
  
  public void setSoftwareVersion(int softwareVersion)
  {
    this.softwareVersion = softwareVersion;
  }
  
  public void setStatus(Status status)
  {
    this.status = status;
  }
  
  public void setText(String text)
  {
    this.text = text;
  }
}
