package com.welveza.agent;

import com.welveza.eng.core.XDMList;
import com.welveza.eng.parser.XDMParserGet;

/**
 * Command handling of the DM agent: each parsed command is queued on the agent's session, the
 * parser's user data, for the agent to answer.
 */
public class XDMHandleCmd {
    /**
     * The DM session that the agent hands to the parser as its user data.
     */
    public static class XDMAgentSession {
        public XDMList commands;
    }

    public void xdmAgentHdlCmdGet(Object userdata, XDMParserGet get) {
        if (userdata instanceof XDMAgentSession) {
            XDMAgentSession session = (XDMAgentSession) userdata;
            session.commands = XDMList.xdmListAppend(session.commands, get);
        }
    }
}
