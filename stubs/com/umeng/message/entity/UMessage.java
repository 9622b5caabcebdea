// Stand-in for the Umeng push SDK's message, as Gson fills it from the message JSON.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
  public Map<String, String> extra;
  public String url;
  public String activity;
}
