package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.parameters.CommandParameters;
import com.uk.tsl.rfid.asciiprotocol.parameters.ICommandParameters;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

/**
 * Support for the RFID Mount command.
 */
public class MountCommand extends AsciiSelfResponderCommandBase implements ICommandParameters {

  /**
   * Construct with the mnemonic of the .mt command
   */
  public MountCommand() {
    super(".mt");
    CommandParameters.setDefaultParametersFor(this);
  }

  /**
   * Construct and associate this command as the synchronous command for its own responder
   *
   * @return the initialized command
   */
  public static MountCommand synchronousCommand() {
    MountCommand command = new MountCommand();
    // The command serves as its own responder, so its parameters are parsed straight into this
    // instance.
    command.setSynchronousCommandResponder(command);
    return command;
  }

  @Override
  public final boolean implementsReadParameters() {
    return true;
  }

  @Override
  public final boolean implementsResetParameters() {
    // Reset parameters are not offered by this command, although the property can still be set.
    return false;
  }

  @Override
  public final boolean implementsTakeNoAction() {
    return false;
  }

  /**
   * The ReadParameters property of this command
   */
  private TriState readParameters;

  @Override
  public final TriState getReadParameters() {
    return readParameters;
  }

  @Override
  public final void setReadParameters(TriState value) {
    readParameters = value;
  }


  /**
   * The ResetParameters property of this command
   */
  private TriState resetParameters;

  @Override
  public final TriState getResetParameters() {
    return resetParameters;
  }

  @Override
  public final void setResetParameters(TriState value) {
    resetParameters = value;
  }


  /**
   * The TakeNoAction property of this command
   */
  private TriState takeNoAction;

  @Override
  public final TriState getTakeNoAction() {
    return takeNoAction;
  }

  @Override
  public final void setTakeNoAction(TriState value) {
    takeNoAction = value;
  }

  /**
   * The mount storage flag instructs the reader to mount[m]/demount[d] its storage
   */
  private TriState mountStorage;

  public final TriState getMountStorage() {
    return mountStorage;
  }

  public final void setMountStorage(TriState value) {
    mountStorage = value;
  }

  /**
   * Add any parameters as required
   */
  @Override
  protected void buildCommandLine(StringBuilder line) {
    // The base part of the line is written first, then the shared parameters, then the mount flag
    // last.
    super.buildCommandLine(line);

    CommandParameters.appendToCommandLine(this, line);

    // A null mount state adds no mount or demount flag, so the reader is not asked to change its
    // storage.
    if (getMountStorage() != null) {
      if (getMountStorage() == TriState.YES) {
        line.append("-m");
      } else if (getMountStorage() == TriState.NO) {
        // NO sends the demount flag "-d"; NOT_SPECIFIED, like null, leaves the flag off.
        line.append("-d");
      }
    }
  }

  @Override
  protected boolean responseDidReceiveParameter(String parameter) {
    boolean parsed = false;
    // Shared parameters are tried before the base class, so the base class only sees a parameter
    // that CommandParameters did not parse.
    if (CommandParameters.parseParameterFor(this, parameter)) {
      parsed = true;
    } else {
      parsed = super.responseDidReceiveParameter(parameter);
    }
    return parsed;
  }

}
