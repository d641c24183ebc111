/*
 * Converts between domain objects and the data records the database stores: anchors, outbound
 * queue entries and subscriptions, with one method for each direction. Each conversion builds a
 * new object and copies the fields across one by one. translateList applies the matching
 * conversion to each element of a list that may mix types.
 */
package com.lanlevia.syncrouter;

import java.util.ArrayList;
import java.util.List;

public class Translator {
    public static List translateList(List list) {
        // Each element is tested against all six types, and an element that matches none is
        // dropped, so the result can be shorter than the input. For example, [AnchorData, String]
        // yields a one-element list holding an Anchor.
        List translated = new ArrayList();
        for (Object item : list) {
            if (item instanceof AnchorData) {
                translated.add(Translator.translateToAnchor((AnchorData) item));
            }
            if (item instanceof Anchor) {
                translated.add(Translator.translateToAnchorData((Anchor) item));
            }
            if (item instanceof SubscriptionData) {
                translated.add(Translator.translateToSubscription((SubscriptionData) item));
            }
            if (item instanceof Subscription) {
                translated.add(Translator.translateToSubscriptionData((Subscription) item));
            }
            if (item instanceof OutboundQueueData) {
                translated.add(Translator.translateToOutboundQueue((OutboundQueueData) item));
            }
            if (item instanceof OutboundQueue) {
                translated.add(Translator.translateToOutboundQueueData((OutboundQueue) item));
            }
        }
        return translated;
    }

    public static Anchor translateToAnchor(AnchorData data) {
        Anchor anchor = new Anchor();
        // Fields pair as last1/P1, last2/P2 and last3/P3, plus the anchor type;
        // translateToAnchorData applies the same mapping in reverse.
        anchor.setLast1(data.getP1Anchor());
        anchor.setLast2(data.getP2Anchor());
        anchor.setLast3(data.getP3Anchor());
        anchor.setAnchorType(data.getAnchorType());
        return anchor;
    }

    public static AnchorData translateToAnchorData(Anchor anchor) {
        AnchorData data = new AnchorData();
        data.setAnchorType(anchor.getAnchorType());
        data.setP1Anchor(anchor.getLast1());
        data.setP2Anchor(anchor.getLast2());
        data.setP3Anchor(anchor.getLast3());
        return data;
    }

    public static OutboundQueue translateToOutboundQueue(OutboundQueueData data) {
        OutboundQueue queue = new OutboundQueue();
        // Copies content, id, priority and user id; a null argument throws NullPointerException at
        // the first getter.
        queue.setContent(data.getContent());
        queue.setId(data.getId());
        queue.setPriority(data.getPriority());
        queue.setUserId(data.getUserId());
        return queue;
    }

    public static OutboundQueueData translateToOutboundQueueData(OutboundQueue queue) {
        OutboundQueueData data = new OutboundQueueData();
        data.setContent(queue.getContent());
        data.setId(queue.getId());
        data.setPriority(queue.getPriority());
        data.setUserId(queue.getUserId());
        return data;
    }

    public static Subscription translateToSubscription(SubscriptionData data) {
        // The only conversion here that accepts null: it returns null, which lets getSubscription
        // pass a missing row through.
        if (data == null) {
            return null;
        } else {
            Subscription subscription = new Subscription();
            subscription.setId(data.getId());
            subscription.setUserId(data.getUserId());
            return subscription;
        }
    }

    public static SubscriptionData translateToSubscriptionData(Subscription subscription) {
        // Only the id and user id are copied.
        SubscriptionData data = new SubscriptionData();
        data.setId(subscription.getId());
        data.setUserId(subscription.getUserId());
        return data;
    }
}
