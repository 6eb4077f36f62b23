# Shared by example/run-transfer.sh and example/run-phone.sh (sourced, not run): builds the example,
# starts the server stand-in and the phones (each a JVM of its own), and shows the phones' own lines.

root="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
build="${EXAMPLE_BUILD_DIR:-$root/target}"
pids=()
tailpid=""
jvm_props=()   # settings (system properties) for the phones' JVMs

die() { echo "$*" >&2; exit 2; }

# Compiles the tree and the example (Maven profile "example"); MAVEN_FLAGS (e.g. -o) are passed on.
build_example() {
  if [ "${EXAMPLE_NO_BUILD:-}" != 1 ]; then
    echo "building the example (mvn -Pexample) ..."
    mkdir -p "$build"
    (cd "$root" && mvn -q -B ${MAVEN_FLAGS:-} -Pexample -Dbuild.dir="$build" process-test-classes) \
      > "$build/example-build.log" 2>&1 || { cat "$build/example-build.log" >&2; die "the build failed"; }
  fi
  classpath="$build/test-classes:$build/classes:$(cat "$build/example.classpath"):$build/aar/monitor/classes.jar"
}

jvm() {
  java -Xmx1g -Drobolectric.usePreinstrumentedJars=false -Drobolectric.bindRealServices=true \
    -Drobolectric.logging=stdout "$@"
}

# start_server DATA_FILE FOLDER: the maker's servers on loopback; sets server_url.
start_server() {
  local data="$1" keep="$2"
  mkdir -p "$keep"
  rm -f "$keep/url.txt"
  jvm -cp "$classpath" standin.server.MakerServerHost "$data" "$keep" 127.0.0.1 0 "$keep/url.txt" \
    > "$keep/console.log" 2>&1 &
  server_pid=$!
  for _ in $(seq 120); do
    [ -s "$keep/url.txt" ] && break
    kill -0 "$server_pid" 2>/dev/null || die "the server stand-in did not start: $keep/console.log"
    sleep 0.5
  done
  [ -s "$keep/url.txt" ] || die "the server stand-in did not start in time: $keep/console.log"
  server_url="$(cat "$keep/url.txt")"
  echo "server stand-in at $server_url (requests kept in $keep)"
}

stop_all() {
  [ -n "${server_pid:-}" ] && kill "$server_pid" 2>/dev/null
  [ -n "$tailpid" ] && kill "$tailpid" 2>/dev/null
  for p in "${pids[@]}"; do kill "$p" 2>/dev/null; done
  return 0
}

# start_phone NAME ADDRESS ARGS...: one phone in its own JVM, its whole console in OUT/NAME/console.log.
start_phone() {
  local name="$1" address="$2"; shift 2
  mkdir -p "$out/$name"
  jvm "${jvm_props[@]}" -Dbeebee.bind.address="$address" -Dbeebee.server.url="$server_url" -cp "$classpath" \
    example.Phone --out "$out/$name" "$@" > "$out/$name/console.log" 2>&1 &
  pids+=($!)
  logs+=("$out/$name/console.log")
}

# Shows the phones' own lines ("[sender ...] ...", "[receiver ...] ...") as they come.
follow() {
  tail -q -n +1 -F "${logs[@]}" 2>/dev/null | grep --line-buffered -E '^\[(sender|receiver|alone)' &
  tailpid=$!
}

# Waits for every phone; 0 when each ended as its flow expects.
wait_phones() {
  local status=0
  for p in "${pids[@]}"; do
    wait "$p" || status=1
  done
  sleep 0.5
  return $status
}
