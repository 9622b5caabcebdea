// Stand-in for the Umeng one-click login SDK's page style: no page is drawn, so only the privacy
// box's state, which decides the login, is kept.
package com.umeng.umverify.view;

public class UMAuthUIConfig {
  public final boolean privacyState;

  private UMAuthUIConfig(boolean privacyState) {
    this.privacyState = privacyState;
  }

  public static class Builder {
    private boolean privacyState;

    public Builder setPrivacyState(boolean checked) { privacyState = checked; return this; }
    /**
     * Ignores its title and URL, as the setters below ignore theirs; the Umeng SDK shows them on
     * the login page it draws.
     */
    public Builder setAppPrivacyOne(String title, String url) { return this; }
    public Builder setAppPrivacyColor(int baseColor, int protocolColor) { return this; }
    public Builder setSloganHidden(boolean hidden) { return this; }
    public Builder setNavHidden(boolean hidden) { return this; }
    public Builder setNavText(String text) { return this; }
    public Builder setStatusBarHidden(boolean hidden) { return this; }
    public Builder setLogoWidth(int width) { return this; }
    public Builder setLogoHeight(int height) { return this; }
    public Builder setLogBtnWidth(int width) { return this; }
    public Builder setLogBtnText(String text) { return this; }
    public Builder setAuthPageActIn(String enter, String exit) { return this; }
    public Builder setAuthPageActOut(String enter, String exit) { return this; }
    public Builder setVendorPrivacyPrefix(String prefix) { return this; }
    public Builder setVendorPrivacySuffix(String suffix) { return this; }

    public UMAuthUIConfig create() {
      return new UMAuthUIConfig(privacyState);
    }
  }
}
