/*
 * Represents one chat message: its id, text, date string, voice clip, sender and related contract.
 * Only the sender and the contract can be replaced after creation; the other fields are read-only
 * here.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageChatInfo implements Serializable {
    private String messageId;
    private String messageDesc;
    private String messageDate;
    private VoiceInfo messageVoice;
    /**
     * The m prefix yields the accessors getmSender and setmSender, which callers must spell
     * exactly.
     */
    private UserInfo mSender;
    private ContractInfo contract;

    public String getMessageId() {
        return messageId;
    }

    public String getMessageDesc() {
        return messageDesc;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public VoiceInfo getMessageVoice() {
        return messageVoice;
    }

    public UserInfo getmSender() {
        return mSender;
    }

    public void setmSender(UserInfo mSender) {
        this.mSender = mSender;
    }

    public ContractInfo getContract() {
        return contract;
    }

    public void setContract(ContractInfo contract) {
        this.contract = contract;
    }
}
