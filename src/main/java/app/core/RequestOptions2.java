/*
 * Immutable set of request options made through the nested Builder. Callers set the prefetch flag,
 * retry count and strict flag on the builder, then build() copies them into final fields. Values
 * never set keep the builder's defaults of false and zero.
 */
package app.core;

public final class RequestOptions2 {
  private final boolean allowPrefetch;
  private final int maxRetries;
  private final boolean strict;

  /**
   * Copies at build time, so changing the builder afterwards does not touch options already built.
   */
  private RequestOptions2(Builder builder) {
    this.allowPrefetch = builder.allowPrefetch;
    this.maxRetries = builder.maxRetries;
    this.strict = builder.strict;
  }

  public int getMaxRetries() {
    return this.maxRetries;
  }

  public boolean isAllowPrefetch() {
    return this.allowPrefetch;
  }

  public boolean isStrict() {
    return this.strict;
  }

  public static final class Builder {
    private boolean allowPrefetch = false;
    private int maxRetries = 0;
    private boolean strict = false;

    public RequestOptions2.Builder setAllowPrefetch(boolean allowPrefetch) {
      this.allowPrefetch = allowPrefetch;
      return this;
    }

    /**
     * No range check; a negative count is stored as given.
     */
    public RequestOptions2.Builder setMaxRetries(int maxRetries) {
      this.maxRetries = maxRetries;
      return this;
    }

    public RequestOptions2 build() {
      return new RequestOptions2(this);
    }

    public RequestOptions2.Builder setStrict(boolean strict) {
      this.strict = strict;
      return this;
    }
  }
}
