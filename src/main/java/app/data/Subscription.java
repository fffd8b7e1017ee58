/*
 * Tracks one customer's subscription by an expiry time in milliseconds, with an optional
 * grace-until time and a paid flag. Activity, closeness to expiry, days left and days used are
 * computed against the current clock. getCheckDelay turns these times into how long to wait before
 * the next check.
 */
package app.data;

import codec.DateFormatter;

public final class Subscription {
  private long expiryTime;
  
  private String customerName;
  
  private Long graceUntil;
  
  private String activationCode;
  
  private boolean paid;
  
  public Subscription(String customerName, String activationCode) {
	this.customerName = customerName;
	this.activationCode = activationCode;
	// A new subscription runs 30 days, which is 2,592,000,000 ms.
	this.expiryTime = System.currentTimeMillis() + 2592000000L;
  }
  
  public Subscription(String customerName, long expiryTimestamp, String activationCode, Long graceUntil,
      boolean paid) {
	this.customerName = customerName;
	this.activationCode = activationCode;
	this.expiryTime = expiryTimestamp;
	this.graceUntil = graceUntil;
	this.paid = paid;
  }
  
  public final String getCustomerName() {
    return customerName;
  }
  
  public final String getActivationCode() {
    return activationCode;
  }
  
  public final boolean isPaid() {
	return paid;
  }
  
  public final boolean isActive() {
	if (expiryTime > System.currentTimeMillis())
	  return true; 
	return false;
  }
  
  public final long getExpiryTime() {
    return expiryTime;
  }
  
  private Long getGraceUntil() {
	return graceUntil;
  }
  
  private boolean hasGraceUntil() {
	if (graceUntil != null)
	  return true; 
	return false;
  }
  
  public final boolean isExpiringSoon() {
	// Expiring soon means still active with at most 7 days (604,800,000 ms) left.
	if (isActive() && expiryTime - System.currentTimeMillis() - 604800000L <= 0L)
	  return true; 
	return false;
  }
  
  /**
   * When inactive, the earliest check is a day after the grace end, or now if there is no grace.
   * When active, it is seven days before expiry or now, whichever is later, and a check that lands
   * on now moves to a day after the grace end. Returns the ms until then, or -1 if that is over an
   * hour away; e.g. expiry in 7 days 30 minutes gives 1,800,000. A grace end over a day in the
   * past gives a negative delay.
   */
  public final int getCheckDelay(long nowInMillis) {
	long earliestCheckTime;
	long now = System.currentTimeMillis();
	if (!isActive()) {
	  if (!hasGraceUntil()) {
		earliestCheckTime = now;
	  } else {
		earliestCheckTime = graceUntil + 86400000L;
	  } 
	} else {
	  earliestCheckTime = Math.max(expiryTime - 604800000L, now);
	  if (earliestCheckTime == now && hasGraceUntil())
		earliestCheckTime = Math.max(graceUntil + 86400000L, now); 
	} 
	// more than an hour away: no check scheduled
	if (earliestCheckTime - now > 3600000L)
	  return -1; 
	return (int)(earliestCheckTime - now);
  }
  
  public final int getDaysLeft() {
	if (isActive())
	  return DateFormatter.daysUntil(expiryTime); 
	return 0;
  }
  
  public final int getDaysUsed() {
	// Assumes a 30-day period: the result is 30 minus DateFormatter.daysUntil(expiryTime), e.g. 25
	// when daysUntil gives 5.
	return 30 - DateFormatter.daysUntil(expiryTime);
  }
}
