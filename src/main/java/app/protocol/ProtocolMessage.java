/*
 * A checked exception type that adds no fields or constructors.
 */
package app.protocol;

public final class ProtocolMessage extends Exception {

}
