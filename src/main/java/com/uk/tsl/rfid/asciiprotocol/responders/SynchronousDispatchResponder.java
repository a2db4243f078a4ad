package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * The responder at the end of the chain that passes each line to the responder of the synchronous
 * command being executed, and reports when that command's response has finished
 */
public class SynchronousDispatchResponder implements IAsciiCommandResponder
{
    /**
     * Volatile, so a responder set on one thread is seen by the thread that processes received
     * lines.
     */
    private volatile IAsciiCommandResponder synchronousCommandResponder = null;

    /**
     * @return the responder of the synchronous command being executed, or null
     */
    public IAsciiCommandResponder getSynchronousCommandResponder()
    {
        return synchronousCommandResponder;
    }

    /**
     * @param responder the responder of the synchronous command being executed, or null when none is
     */
    public void setSynchronousCommandResponder(IAsciiCommandResponder responder)
    {
        synchronousCommandResponder = responder;
    }

    @Override
    public boolean processReceivedLine(String fullLine, boolean moreLinesAvailable) throws Exception
    {
        // Read once into a local, so a concurrent set to null between the check and the call
        // cannot cause a NullPointerException.
        IAsciiCommandResponder responder = synchronousCommandResponder;
        // With no command responder, lines go unhandled and the response never reports finished.
        return responder != null && responder.processReceivedLine(fullLine, moreLinesAvailable);
    }

    @Override
    public boolean isResponseFinished()
    {
        IAsciiCommandResponder responder = synchronousCommandResponder;
        return responder != null && responder.isResponseFinished();
    }

    @Override
    public void clearLastResponse()
    {
        IAsciiCommandResponder responder = synchronousCommandResponder;
        if (responder != null)
        {
            responder.clearLastResponse();
        }
    }
}
