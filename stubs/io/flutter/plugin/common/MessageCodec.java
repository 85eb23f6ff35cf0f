// Stand-in for Flutter's MessageCodec (not served): no byte encoding here, so it only names a codec.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
