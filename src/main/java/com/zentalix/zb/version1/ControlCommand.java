package com.zentalix.zb.version1;

/**
 * A device control command sent over HTTP (HttpServices.sendPtzByHttp); it carries no fields.
 */
public class ControlCommand {
}
