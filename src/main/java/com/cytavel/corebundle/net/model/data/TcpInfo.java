package com.cytavel.corebundle.net.model.data;

/**
 * The push server's address as the environment names it (reached through the app's backend setting).
 */
public class TcpInfo {
    private String tcpServer;
    private int tcpPort;

    public String getTcpServer() { return tcpServer; }
    public void setTcpServer(String tcpServer) { this.tcpServer = tcpServer; }
    public int getTcpPort() { return tcpPort; }
    public void setTcpPort(int tcpPort) { this.tcpPort = tcpPort; }
}
