// Stand-in for the Flutter engine's DartExecutor, playing the Dart side: it keeps each channel's
// handler, lets a caller invoke a method as Dart would and read the reply, and keeps what the
// platform sends to Dart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
  public final Map<String, MethodChannel.MethodCallHandler> handlers = new LinkedHashMap<>();
  /** What the platform sent to Dart, each as {channel, method, arguments}. */
  public final List<Object[]> sent = new ArrayList<>();

  @Override
  public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) handlers.remove(channel);
    else handlers.put(channel, handler);
  }

  @Override
  public void send(String channel, String method, Object arguments) {
    sent.add(new Object[] {channel, method, arguments});
  }

  /** Calls method on channel as Dart does; a handler that throws is answered with an error. */
  public Reply invoke(String channel, String method, Object arguments) {
    Reply reply = new Reply();
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) {
      reply.notImplemented();
      return reply;
    }
    try {
      handler.onMethodCall(new MethodCall(method, arguments), reply);
    } catch (RuntimeException e) {
      // The message is e.toString(), naming the class; Flutter's MethodChannel sends getMessage()
      // with the stack trace as details.
      reply.error("error", e.toString(), null);
    }
    return reply;
  }

  /** The reply Dart gets; as in the engine, a second answer to a call throws. */
  public static final class Reply implements MethodChannel.Result {
    /** "success", "error" or "notImplemented"; null while unanswered. */
    public volatile String kind;
    /** The success value, or the error's code. */
    public Object value;
    public String message;

    private synchronized void answer(String kind, Object value, String message) {
      if (this.kind != null) throw new IllegalStateException("Reply already submitted");
      this.value = value;
      this.message = message;
      this.kind = kind;
    }

    @Override
    public void success(Object result) {
      answer("success", result, null);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      answer("error", errorCode, errorMessage);
    }

    @Override
    public void notImplemented() {
      answer("notImplemented", null, null);
    }

    @Override
    public String toString() {
      if (kind == null) return "no reply";
      if ("error".equals(kind)) return "error " + value + ": " + message;
      return "success".equals(kind) ? "success " + value : kind;
    }
  }
}
