/*
 * Wraps a single MelsadexAd, created with 3 as its type argument, for a rewarded video shown full
 * screen. loadAd builds that ad from the stored context, pid, listener and context info, and show
 * starts FullScreenActivity for it. The pid and listener are read only when loadAd runs, so setPid
 * and setListener must be called first to affect the next ad. Without a network connection, a
 * loaded ad is only reported as opened and then closed.
 */
package tv.melsadex.sdk.android;

import android.content.Context;

import java.util.HashMap;

import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.sdk.android.engine.ui.FullScreenActivity;
import tv.melsadex.sdk.android.engine.ui.view.InterstitialAdView;
import tv.melsadex.sdk.android.utils.Utils;

public class RewardedVideoAd
{
  private Context context;
  private MelsadexAd ad;
  private RewardedVideoAdListener listener;
  private int pid;
  /**
   * Caller pairs handed to each new ad; they persist across loads.
   */
  protected HashMap<String, String> contextInfo;
  
  public RewardedVideoAd(Context context, int pid)
  {
    this.contextInfo = new HashMap();
    
    this.context = context;
    this.pid = pid;
  }
  
  public void addContextInfo(String key, String value)
  {
    this.contextInfo.put(key, value);
  }
  
  /**
   * Returns the stored listener, which a loaded ad may not be using if it was replaced later.
   */
  public RewardedVideoAdListener getListener()
  {
    return this.listener;
  }
  
  public boolean isLoaded()
  {
    // state 2: loaded
    return (this.ad != null) && (this.ad.getState() == 2);
  }
  
  public boolean isLoading()
  {
    // state 1: loading
    return (this.ad != null) && (this.ad.getState() == 1);
  }
  
  public void loadAd()
  {
    // Loads with settings from an empty AdSettings builder.
    loadAd(new AdSettings.Builder().build());
  }
  
  public void setListener(RewardedVideoAdListener listener)
  {
    this.listener = listener;
  }
  
  public void setPid(int pid)
  {
    this.pid = pid;
  }
  
  public void show()
  {
    boolean hasInternet = Utils.isNetworkAvailable(this.context);
    // The network check runs before isLoaded, so an unloaded ad does nothing either way.
    if ((isLoaded()) && (hasInternet))
    {
      // The activity is given the ad's hash code and the current screen orientation.
      FullScreenActivity.start(this.context, this.ad.hashCode(), 1, this.context.getResources().getConfiguration().orientation);
    }
    else if (isLoaded())
    {
      // without a connection the ad is reported as opened and closed right away
      if (this.listener != null)
      {
        this.listener.onRewardedAdOpened();
        this.listener.onRewardedAdClosed();
      }
    }
  }
  
  public void loadAd(AdSettings adSettings)
  {
    // A ready ad is kept rather than replaced, so new settings take effect only after it is used.
    if ((this.ad != null) && (this.ad.isReady()))
    {
      ConsoleLog.i("RewardedVideoAd", "You are trying to load a new ad but a current one is already ready to be displayed.");
      return;
    }
    this.ad = new MelsadexAd(this.context, this.pid, 3, adSettings, true);
    this.ad.setListener(this.listener);
    
    // The interstitial view class is used here too, overwriting any caller value under viewclass.
    this.contextInfo.put("viewclass", Format.getClassName(InterstitialAdView.class));
    
    this.ad.setContextInfo(this.contextInfo);
  }
}
