/*
 * Jedis pub/sub listener that only traces pattern activity. Pattern messages are logged as
 * pattern=channel=message and pattern subscriptions as pattern=count, while every other callback
 * does nothing.
 */
package SolroRen.Core.MemoryManager.Redis;

import SolroRen.Init.Debugger;

import redis.clients.jedis.JedisPubSub;

public class RedisEvent extends JedisPubSub {
    @Override
    public void onMessage(String channel, String message) {
    }

    @Override
    public void onPMessage(String pattern, String channel, String message) {
        Debugger.LogFactory.trace(pattern + "=" + channel + "=" + message);
    }

    @Override
    public void onSubscribe(String channel, int subscribedChannels) {
    }

    @Override
    public void onUnsubscribe(String channel, int subscribedChannels) {
    }

    @Override
    public void onPUnsubscribe(String pattern, int subscribedChannels) {

    }

    @Override
    public void onPSubscribe(String pattern, int subscribedChannels) {
        // subscribedChannels is the count Redis reports of current subscriptions after this one.
        Debugger.LogFactory.trace(pattern + "=" + subscribedChannels);
    }
}
