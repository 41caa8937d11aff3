/*
 * Holds one player's identifier, title, ip and address strings, score, seat and extra text as
 * plain fields. Getters are public, while every setter is package-private, so only code in this
 * package can fill or change a record. Strings read as null and numbers as zero until set.
 */
package unnamed;

public final class PlayerInfo
{
    private String id;
    private String title;
    private String ip;
    private String address;
    private String extra;
    private int score;
    private int seat;

    public final int getScore()
    {
        return score;
    }

    public final String getAddress()
    {
        return address;
    }

    public final String getIp()
    {
        return ip;
    }

    public final int getSeat()
    {
        return seat;
    }

    public final String getTitle()
    {
        return title;
    }

    public final String getId()
    {
        return id;
    }

    public final String getExtra()
    {
        return extra;
    }

    /**
     * Stores the value as given, with no checks; duplicates or null are accepted.
     */
    final void setId(String playerId)
    {
        this.id = playerId;
    }

    final void setTitle(String playerTitle)
    {
        this.title = playerTitle;
    }

    final void setSeat(int seatId)
    {
        this.seat = seatId;
    }

    final void setIp(String ipAddress)
    {
        this.ip = ipAddress;
    }

    final void setAddress(String ipAddress)
    {
        this.address = ipAddress;
    }

    final void setScore(int score)
    {
        this.score = score;
    }

    final void setExtra(String text)
    {
        this.extra = text;
    }
}
