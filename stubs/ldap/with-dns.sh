#!/usr/bin/env bash
# Stand-in for the domain's DNS, for the LDAP tests: runs the given command while dnsmasq on
# 127.0.0.3 answers the SRV record _ldap._tcp.corp.example (dc1.corp.example, port 389) and
# dc1.corp.example (127.0.0.2), passing other names on to the machine's name servers. The command
# runs in a private mount namespace where this folder's resolv.conf and hosts stand in for the
# machine's; the machine's own files are not touched.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
servers=$(awk '/^nameserver/ && $2 != "127.0.0.3" {printf " --server=%s", $2}' /etc/resolv.conf)
pidfile=$(mktemp)
dnsmasq --listen-address=127.0.0.3 --bind-interfaces --port=53 --no-resolv --no-hosts $servers \
    --srv-host=_ldap._tcp.corp.example,dc1.corp.example,389,0,100 \
    --host-record=dc1.corp.example,127.0.0.2 --pid-file="$pidfile" --user=root
trap 'kill "$(cat "$pidfile")"; rm -f "$pidfile"' EXIT
unshare -m bash -c 'mount --bind "$0/resolv.conf" /etc/resolv.conf && mount --bind "$0/hosts" /etc/hosts && "$@"' "$here" "$@"
