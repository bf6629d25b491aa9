#!/usr/bin/env bash
# Starts the app in its host: the print queue's broker and the backend stand-in come up, then
# ClientApplication and the launcher run under Robolectric, printing each screen reached and what
# it shows. Options: -Dstart.login=... -Dstart.password=... (default: the stand-in's owner).
set -euo pipefail
cd "$(dirname "$0")"
if command -v rabbitmqctl >/dev/null && ! rabbitmqctl status >/dev/null 2>&1; then
  rabbitmq-server -detached
  for i in $(seq 1 120); do rabbitmqctl ping >/dev/null 2>&1 && break; sleep 1; done
  rabbitmqctl await_startup >/dev/null
fi
mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@" | grep -v '^\[INFO\]\|^\[WARNING\]\|^\[Robolectric\]'
