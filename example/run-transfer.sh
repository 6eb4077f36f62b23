#!/usr/bin/env bash
# Runs a whole transfer between two phones, each a JVM of its own under Robolectric (README, "The example"):
# the sender (127.0.0.1) seeded from a data folder, the receiver (127.0.0.2), optionally a second receiver
# (127.0.0.3), and the server stand-in. Every observer message is printed as it arrives; at the end each
# phone's provider rows and files are in OUT/<phone>/phone, the received files in OUT/receiver/files.
set -uo pipefail
. "$(dirname "$0")/common.sh"

usage() {
  cat >&2 <<'EOF'
usage: example/run-transfer.sh --data DIR --out DIR [options]
  --data DIR                 the sender's data folder (README: the data folder)
  --out DIR                  where each phone writes its messages, provider rows and files
  --types LIST               what to send (default: all): contact,sms,calllog,calendar,bookmark,photo,music,video,app
  --receiver-data DIR        the receiver's own data before the transfer (received records are not added twice)
  --cancel-after N           the sender interrupts the transfer after N progress messages
  --receiver-cancel-after N  the receiver interrupts it instead
  --receiver-exit            the receiver leaves once joined (HoneyComb.reset)
  --sender-exit              the sender leaves once the receiver has joined (Bee.callBackBee)
  --option-request T         the sender sends option request T (1, 2 or 3) to the receiver before asking
  --second-receiver          a second receiver joins too
  --max-receivers N          the sender takes at most N receivers
  --drop-link-after N        the data link drops once, after N progress messages on the sender
  --server-data FILE         the server stand-in's data (default: empty, {})
  --timeout SEC              each phone gives up after SEC seconds (default 300)
environment: MAVEN_FLAGS (e.g. -o), EXAMPLE_BUILD_DIR (default target), EXAMPLE_NO_BUILD=1
EOF
  exit 2
}

data="" out="" server_data=""
sender=() receiver=() receiver2=() common=()
second=0
while [ $# -gt 0 ]; do
  case "$1" in
    --data) data="$2"; shift ;;
    --out) out="$2"; shift ;;
    --types) sender+=(--types "$2"); shift ;;
    --receiver-data) receiver+=(--data "$(cd "$2" && pwd)"); shift ;;
    --cancel-after) sender+=(--cancel-after "$2"); shift ;;
    --receiver-cancel-after) receiver+=(--cancel-after "$2"); shift ;;
    --receiver-exit) sender+=(--receiver-exit); receiver+=(--receiver-exit) ;;
    --sender-exit) sender+=(--sender-exit) ;;
    --option-request) sender+=(--option-request "$2"); shift ;;
    --second-receiver) second=1 ;;
    --max-receivers) sender+=(--max-receivers "$2"); shift ;;
    --drop-link-after) sender+=(--drop-link-after "$2"); shift ;;
    --server-data) server_data="$2"; shift ;;
    --timeout) common+=(--timeout "$2"); shift ;;
    -h|--help) usage ;;
    *) echo "unknown option $1" >&2; usage ;;
  esac
  shift
done
[ -n "$data" ] && [ -n "$out" ] || usage
[ -d "$data" ] || die "no data folder $data"
data="$(cd "$data" && pwd)"
mkdir -p "$out" && out="$(cd "$out" && pwd)"
rm -rf "$out/air" "$out/sender" "$out/receiver" "$out/receiver2" "$out/server"
mkdir -p "$out/air"
if [ -z "$server_data" ]; then
  server_data="$out/server-data.json"
  echo '{}' > "$server_data"
fi

build_example
trap stop_all EXIT
start_server "$server_data" "$out/server"

logs=()
start_phone receiver 127.0.0.2 --role receiver --model NewPhone --air "$out/air" "${common[@]}" "${receiver[@]}"
if [ $second = 1 ]; then
  start_phone receiver2 127.0.0.3 --role receiver --model ThirdPhone --air "$out/air" "${common[@]}"
  # without a limit, the sender waits for both receivers before asking the first
  case " ${sender[*]} " in *" --max-receivers "*) ;; *) sender+=(--receivers 2) ;; esac
fi
start_phone sender 127.0.0.1 --role sender --model OldPhone --air "$out/air" --data "$data" "${common[@]}" \
  "${sender[@]}"
follow
wait_phones
status=$?
echo "done ($([ $status = 0 ] && echo every phone ended as expected || echo a phone failed: see its console.log));" \
  "output in $out"
exit $status
