#!/usr/bin/env bash
# Starts a real single-node Kafka broker (KRaft) on localhost:9092, data in a temporary folder.
#   bash stubs/kafka.sh                      start the broker
#   bash stubs/kafka.sh produce TOPIC        send each line of standard input as a record to TOPIC
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
cp_file="$here/target/kafka.classpath"
if [ ! -s "$cp_file" ]; then
  mvn -q -f "$here/kafka-pom.xml" dependency:build-classpath -Dmdep.outputFile="$cp_file"
fi
cp=$(cat "$cp_file")

if [ "${1:-}" = produce ]; then
  exec java -cp "$cp" kafka.tools.ConsoleProducer --bootstrap-server localhost:9092 --topic "$2"
fi

dir=$(mktemp -d)
cat > "$dir/server.properties" <<PROPS
process.roles=broker,controller
node.id=1
controller.quorum.voters=1@localhost:9093
listeners=PLAINTEXT://localhost:9092,CONTROLLER://localhost:9093
controller.listener.names=CONTROLLER
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
log.dirs=$dir/logs
PROPS
printf 'log4j.rootLogger=WARN, stdout\nlog4j.appender.stdout=org.apache.log4j.ConsoleAppender\nlog4j.appender.stdout.layout=org.apache.log4j.PatternLayout\nlog4j.appender.stdout.layout.ConversionPattern=[%%d] %%p %%m (%%c)%%n\nlog4j.logger.kafka.server.KafkaServer=INFO\nlog4j.logger.kafka.server.BrokerServer=INFO\n' > "$dir/log4j.properties"
java -cp "$cp" kafka.tools.StorageTool format -t "$(java -cp "$cp" kafka.tools.StorageTool random-uuid)" -c "$dir/server.properties"
exec java -Dlog4j.configuration="file:$dir/log4j.properties" -cp "$cp" kafka.Kafka "$dir/server.properties"
