package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * Receives the errors raised while the responder chain processes a line
 */
public interface IResponderChainErrorDelegate
{
    /**
     * @param responder the responder that raised the error, or null
     * @param line the line being processed
     * @param ex the error
     */
    void onError(IAsciiCommandResponder responder, String line, Exception ex);
}
