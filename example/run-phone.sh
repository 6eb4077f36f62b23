#!/usr/bin/env bash
# Runs one phone alone under Robolectric (README, "The example"), for jobs 19-25: the new-phone check, the cloud
# host config, usage statistics, encrypted logs, an incoming SMS, the upload and wake-up receivers and the
# soft-install report, against the server stand-in started with the data file given.
set -uo pipefail
. "$(dirname "$0")/common.sh"

usage() {
  cat >&2 <<'EOF2'
usage: example/run-phone.sh --server-data FILE --out DIR [options]
  --server-data FILE   the server stand-in's data: cloud config and new-machine answer (README)
  --out DIR            where the phone writes its messages, provider rows and files, and the server its requests
  --data DIR           the phone's data folder (incoming-sms.json for job 23, app/*.apk for job 25)
  --jobs LIST          which of jobs 19-25 to run (default all)
  --product ID         the host's product id for the new-phone check (job 19)
  --tips-style N       the host's tips style for the new-phone check (default 1)
  --sdk-mode           SDK mode: the new-phone check asks the server (setting beebee.sdk.mode)
  --wake-key TEXT      the key another app wakes the SDK with (job 24)
  --timeout SEC        give up after SEC seconds (default 300)
environment: MAVEN_FLAGS (e.g. -o), EXAMPLE_BUILD_DIR (default target), EXAMPLE_NO_BUILD=1
EOF2
  exit 2
}

server_data="" out="" phone=()
while [ $# -gt 0 ]; do
  case "$1" in
    --server-data) server_data="$2"; shift ;;
    --out) out="$2"; shift ;;
    --data) phone+=(--data "$(cd "$2" && pwd)"); shift ;;
    --jobs|--product|--tips-style|--wake-key|--timeout) phone+=("$1" "$2"); shift ;;
    --sdk-mode) jvm_props+=(-Dbeebee.sdk.mode=true) ;;
    -h|--help) usage ;;
    *) echo "unknown option $1" >&2; usage ;;
  esac
  shift
done
[ -n "$server_data" ] && [ -n "$out" ] || usage
[ -f "$server_data" ] || die "no server data file $server_data"
server_data="$(cd "$(dirname "$server_data")" && pwd)/$(basename "$server_data")"
mkdir -p "$out" && out="$(cd "$out" && pwd)"
rm -rf "$out/phone" "$out/server"

build_example
trap stop_all EXIT
start_server "$server_data" "$out/server"
logs=()
start_phone phone 127.0.0.1 --role alone "${phone[@]}"
follow
wait_phones
status=$?
echo "requests the server stand-in took ($out/server/requests.txt):"
cat "$out/server/requests.txt" 2>/dev/null || echo "(none)"
echo "done ($([ $status = 0 ] && echo the phone ended as expected || echo the phone failed: see its console.log));" \
  "output in $out"
exit $status
