package pl.dallevik.smartsdk.exceptions;

/**
 * No installed app handles the requested intent.
 */
public class FunctionalityNotSupportedException extends Exception
{
    public FunctionalityNotSupportedException(String message)
    {
        super(message);
    }
}
