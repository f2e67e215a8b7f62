/*
 * Forwards each onEvent call, with its name and argument, to EventDispatcher.dispatchEvent for its
 * owning dispatcher.
 */
package com.iflytek.common.callback;

final class DispatcherCallback implements EventCallback {

  final EventDispatcher owner;

  DispatcherCallback(EventDispatcher owner) {
    this.owner = owner;
  }

  @Override
  public final void onEvent(String event, int arg) {
    EventDispatcher.dispatchEvent(owner, event, arg);
  }


}
