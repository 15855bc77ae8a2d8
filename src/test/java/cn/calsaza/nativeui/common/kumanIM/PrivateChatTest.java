package cn.calsaza.nativeui.common.kumanIM;

import cn.calsaza.Backend;
import cn.calsaza.nativeui.server.client.HNChatClientFactory;
import cn.calsaza.nativeui.server.req.KMMsgContentReq;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.nativeui.server.resp.PageKMHistoryPrivateMsgResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Chat between two members, through the chat client as the chat kit calls it: a text one sends
 * is kept by the backend and is in the other's history.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    private static HNTokenResp token(HNChatClientFactory chat, int userId) {
        // Each member asks the backend for a token of its own; the call must not fail.
        Backend.Outcome<HNTokenResp> outcome = Backend.run(cb -> chat.requestKumanToken(userId, cb));
        assertNull(outcome.error);
        return outcome.data;
    }

    @Test
    public void aSentTextIsInTheReceiversHistory() throws Exception {
        Backend.start();
        HNChatClientFactory chat = new HNChatClientFactory();
        HNTokenResp sender = token(chat, 1);
        HNTokenResp receiver = token(chat, 2);
        // nanoTime makes the text unique, so a message kept from an earlier run cannot match.
        String text = "今晚一起吃饭 " + System.nanoTime();

        // The ids "1" and "2" are the users the tokens were asked for; a token and id given in the
        // wrong pair would not match.
        KMMsgContentReq req = new KMMsgContentReq(KumanIMClient.MSG_TYPE_TEXT, sender.getToken(), "1", receiver.getToken(), "2");
        Backend.Outcome<Void> sent = Backend.run(cb -> chat.sendPrivateTextMsg("1", req, text, cb));
        assertNull(sent.error);

        // as KumanChatActivity asks: own id, own token, the other's token, the page
        Backend.Outcome<PageKMHistoryPrivateMsgResp> history =
                Backend.run(cb -> chat.getPrivateChatMsgList("2", receiver.getToken(), sender.getToken(), 1, cb));
        assertNull(history.error);
        boolean found = false;
        for (KumanMessage message : history.data.getPageMsgList()) {
            // Checked with contains, so the stored content may hold more than the sent text.
            found |= message.getContent().contains(text);
        }
        assertTrue(found);
    }
}
