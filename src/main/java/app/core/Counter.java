package app.core;

import com.google.android.gms.internal.zzr;

/** 计数器接口。 */
public interface Counter {

  /** 获取当前计数。 */
  int getCount();

  /**
   * 获取当前限制。
   */
  int getLimit();

  /**
   * 处理一个错误；可以抛出zzr。
   */
  void handleError(zzr error) throws zzr;
}
