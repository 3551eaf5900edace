/*
 * Playback callback for an AlarmCommand. Start reports a result, cancel reports result code 3, and
 * finish stops the alarm and clears the isPlaying flag.
 */
package app.core;

class ReleaseHandler
  implements PlaybackCallback
{
  final AlarmCommand owner;
  
  ReleaseHandler(AlarmCommand owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onStart()
  {
    owner.reportResult();
  }
  
  @Override
  public void onCancel()
  {
    owner.reportResultCode(3);
  }
  
  @Override
  public void onFinish()
  {
    owner.stopAlarm();
    // isPlaying is static on AlarmCommand, so clearing it is seen by every instance.
    AlarmCommand.isPlaying.set(false);
  }
}
